/*
 * Labels the PIN information reply with "GetPINInfoResp"; nothing else is added.
 */
package cn.jalsavel.lockprotocol;

/**
 * <pre>
 *     desc   : PIN信息的返回数据包
 * </pre>
 */
public class LockCommGetPinInfoResponse extends LockCommResponse {

    @Override
    public String getCmdName() {
        return "GetPINInfoResp";
    }
}
