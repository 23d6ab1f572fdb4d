/*
 * Builds the Wi-Fi profile request with the SSID under tag 1, the password under tag 2 and the
 * one-byte auth type under tag 3. It shares ID 0x0031 with its reply class and needs no session
 * token.
 */
package cn.jalsavel.lockprotocol;

/**
 * <pre>
 *     desc   : 设置wifi
 * </pre>
 */
public class LockCommSetProfileForWifi extends LockCommBase {
    public LockCommSetProfileForWifi(String ssid, String pwd, byte authType) {
        mKLVList.add((byte) 1, ssid);
        mKLVList.add((byte) 2, pwd);
        mKLVList.add((byte) 3, authType);
    }

    @Override
    public short getCmdId() {
        return LockCommSetProfileForWifiResponse.CMD_ID;
    }

    @Override
    public String getCmdName() {
        return "SetProfileForWifi";
    }

    @Override
    public boolean needSessionToken() {
        return false;
    }

}
