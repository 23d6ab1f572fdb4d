/*
 * Labels the version reply; the class overrides nothing but its name.
 */
package cn.jalsavel.lockprotocol;

/**
 * <pre>
 *     desc   : 版本的返回数据包
 * </pre>
 */
public class LockCommGetVerResponse extends LockCommResponse {

    @Override
    public String getCmdName() {
        return "GetVerResp";
    }
}
