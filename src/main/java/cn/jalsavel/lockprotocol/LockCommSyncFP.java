/*
 * Fingerprint sync request that puts the given bytes under tag 1 and takes ID 0x0014 (20) from its
 * reply class; unlike the Wi-Fi and IoT setup requests, it needs a session token.
 */
package cn.jalsavel.lockprotocol;

/**
 * <pre>
 *     desc   : 同步指纹数据
 * </pre>
 */
public class LockCommSyncFP extends LockCommBase {

    public LockCommSyncFP(byte[] syncFPContent) {
        mKLVList.add((byte) 1, syncFPContent);
    }

    @Override
    public short getCmdId() {
        return LockCommSyncFPResponse.CMD_ID;
    }

    @Override
    public String getCmdName() {
        return "syncFP";
    }

    @Override
    public boolean needSessionToken() {
        return true;
    }

}
