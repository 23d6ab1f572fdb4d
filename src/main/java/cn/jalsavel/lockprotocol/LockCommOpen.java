/*
 * Builds unlock command 3. After the session token item come key 1, the device ID, then key 2, the
 * command cipher.
 */
package cn.jalsavel.lockprotocol;

/**
 * <pre>
 *     desc   : 开锁
 * </pre>
 */
public class LockCommOpen extends LockCommBase {

    public LockCommOpen(byte[] deviceId, byte[] cmdCipher) {
        mKLVList.add((byte) 1, deviceId);
        mKLVList.add((byte) 2, cmdCipher);
    }

    @Override
    public short getCmdId() {
        return 3;
    }

    @Override
    public String getCmdName() {
        return "Open";
    }

    @Override
    public boolean needSessionToken() {
        return true;
    }
}
