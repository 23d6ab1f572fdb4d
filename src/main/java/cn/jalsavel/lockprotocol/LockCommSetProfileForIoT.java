/*
 * Builds the IoT profile request, putting the device ID under tag 1 and the device secret under
 * tag 2; it reuses the reply's CMD_ID 0x0032 and is sent without a session token.
 */
package cn.jalsavel.lockprotocol;

/**
 * <pre>
 *     desc   : 设置物联网
 * </pre>
 */
public class LockCommSetProfileForIoT extends LockCommBase {
    public LockCommSetProfileForIoT(String deviceID, String deviceSecret) {
        mKLVList.add((byte) 1, deviceID);
        mKLVList.add((byte) 2, deviceSecret);
    }

    @Override
    public short getCmdId() {
        return LockCommSetProfileForIotResponse.CMD_ID;
    }

    @Override
    public String getCmdName() {
        return "SetProfileForIoT";
    }

    @Override
    public boolean needSessionToken() {
        return false;
    }

}
