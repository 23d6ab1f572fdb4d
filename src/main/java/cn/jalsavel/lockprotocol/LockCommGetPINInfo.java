/*
 * Queries stored PIN information as command 7; the frame carries no items and no session token.
 */
package cn.jalsavel.lockprotocol;

/**
 * <pre>
 *     desc   : 查询锁已存储的PIN信息
 * </pre>
 */
public class LockCommGetPINInfo extends LockCommBase {

    @Override
    public short getCmdId() {
        return 7;
    }

    @Override
    public String getCmdName() {
        return "GetPINInfo";
    }

    @Override
    public boolean needSessionToken() {
        return false;
    }
}
