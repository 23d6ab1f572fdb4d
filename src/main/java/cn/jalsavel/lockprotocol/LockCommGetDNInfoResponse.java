package cn.jalsavel.lockprotocol;

/**
 * <pre>
 *     desc   : 门磁信息的返回数据包
 * </pre>
 */
public class LockCommGetDNInfoResponse extends LockCommResponse {

    @Override
    public String getCmdName() {
        return "GetDNInfoResp";
    }

    // NFC 状态
    public enum NFCstateEnum {
        A, B, AB, NONE
    }
}
