/*
 * Reply to the Wi-Fi profile request, mapped from ID 0x0031 (49); its only getter takes the result
 * code from tag 1.
 */
package cn.jalsavel.lockprotocol;

/**
 * <pre>
 *     desc   : 设置wifi返回的数据包
 * </pre>
 */
public class LockCommSetProfileForWifiResponse extends LockCommResponse {
    public static final short CMD_ID = 0x0031;

    public LockCommSetProfileForWifiResponse() {
    }

    @Override
    public String getCmdName() {
        return "setProfileForWifi";
    }

    /**
     * 获取操作结果。
     */
    public byte getResultCode() {
        // Only the first byte counts; an empty value throws ArrayIndexOutOfBoundsException.
        return getKlvValue(1)[0];
    }

    /**
     * 通过Tag获取Val。
     *
     * @param tag 指定的Tag。
     */
    private byte[] getKlvValue(int tag) {
        return mKLVList.getKLV(tag).getVal();
    }

}
