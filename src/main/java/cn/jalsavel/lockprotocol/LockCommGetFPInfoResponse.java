/*
 * Labels the fingerprint information reply; it overrides nothing but the name.
 */
package cn.jalsavel.lockprotocol;

/**
 * <pre>
 *     desc   : 指纹信息的返回数据包
 * </pre>
 */
public class LockCommGetFPInfoResponse extends LockCommResponse {

    @Override
    public String getCmdName() {
        return "GetFPInfoResp";
    }
}
