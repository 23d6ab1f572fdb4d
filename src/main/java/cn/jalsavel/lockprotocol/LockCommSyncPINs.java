/*
 * Request that carries the PIN cipher bytes under tag 1, uses ID 0x0008 (8) from its reply class
 * and requires a session token.
 */
package cn.jalsavel.lockprotocol;

/**
 * <pre>
 *     desc   : 同步PIN信息到智能锁
 * </pre>
 */
public class LockCommSyncPINs extends LockCommBase {
    public LockCommSyncPINs(byte[] pinsCipher){
        mKLVList.add((byte) 1,pinsCipher);
    }

    @Override
    public short getCmdId() {
        return LockCommSyncPINsResponse.CMD_ID;
    }

    @Override
    public String getCmdName() {
        return "SyncPINs";
    }

    @Override
    public boolean needSessionToken() {
        return true;
    }
}
