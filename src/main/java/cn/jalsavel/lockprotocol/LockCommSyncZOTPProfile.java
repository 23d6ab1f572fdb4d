/*
 * Request that carries the ZOTP cipher bytes under tag 1, uses ID 0x0013 (19) from its reply class
 * and requires a session token.
 */
package cn.jalsavel.lockprotocol;

/**
 * <pre>
 *     desc   : 同步zotp信息到智能锁
 * </pre>
 */
public class LockCommSyncZOTPProfile extends LockCommBase {
    public LockCommSyncZOTPProfile(byte[] zotpCipher){
        mKLVList.add((byte) 1,zotpCipher);
    }
    @Override
    public short getCmdId() {
        return LockCommSyncZOTPProfileResponse.CMD_ID;
    }

    @Override
    public String getCmdName() {
        return "LockCommSyncZOTPProfile";
    }

    @Override
    public boolean needSessionToken() {
        return true;
    }

}
