/*
 * Queries the lock's version as command 16; with no items the whole frame is the four bytes 10 00
 * 00 00.
 */
package cn.jalsavel.lockprotocol;

/**
 * <pre>
 *     desc   : 查询锁的版本
 * </pre>
 */
public class LockCommGetVer extends LockCommBase {

    @Override
    public short getCmdId() {
        return 16;
    }

    @Override
    public String getCmdName() {
        return "GetVer";
    }

    @Override
    public boolean needSessionToken() {
        return false;
    }
}
