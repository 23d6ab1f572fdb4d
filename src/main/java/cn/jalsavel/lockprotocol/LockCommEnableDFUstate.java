/*
 * Asks the lock to restart into DFU mode as command 22, sending the given cipher as key 1 right
 * after the session token item.
 */
package cn.jalsavel.lockprotocol;

/**
 * <pre>
 *     desc   : 使锁重启进入DFU模式
 * </pre>
 */
public class LockCommEnableDFUstate extends LockCommBase {

    public LockCommEnableDFUstate(byte[] cmdCipher) {
        mKLVList.add((byte) 1, cmdCipher);
    }

    @Override
    public short getCmdId() {
        return 22;
    }

    @Override
    public String getCmdName() {
        return "EnableDFUstate";
    }

    @Override
    public boolean needSessionToken() {
        return true;
    }
}
