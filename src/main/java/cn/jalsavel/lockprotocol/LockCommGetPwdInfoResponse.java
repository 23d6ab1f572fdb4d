/*
 * Labels the system password information reply; only the name is set.
 */
package cn.jalsavel.lockprotocol;

/**
 * <pre>
 *     desc   : 系统密码信息的返回数据包
 * </pre>
 */
public class LockCommGetPwdInfoResponse extends LockCommResponse {

    @Override
    public String getCmdName() {
        return "GetPwdInfoResp";
    }
}
