/*
 * Queries the lock's current state as command 4; the body stays empty and needs no token.
 */
package cn.jalsavel.lockprotocol;

/**
 * <pre>
 *     desc   : 查询锁的即时状态
 * </pre>
 */
public class LockCommGetStatus extends LockCommBase {

    @Override
    public short getCmdId() {
        return 4;
    }

    @Override
    public String getCmdName() {
        return "GetStatus";
    }

    @Override
    public boolean needSessionToken() {
        return false;
    }
}
