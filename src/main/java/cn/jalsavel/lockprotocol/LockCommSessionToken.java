/*
 * Defines command 1, which asks the lock for a session token; because of that, it is itself sent
 * without a token.
 */
package cn.jalsavel.lockprotocol;

/**
 * <pre>
 *     desc   : 申请会话令牌
 * </pre>
 */
public class LockCommSessionToken extends LockCommBase {

    @Override
    public short getCmdId() {
        return 1;
    }

    @Override
    public String getCmdName() {
        return "SessionToken";
    }

    @Override
    public boolean needSessionToken() {
        return false;
    }
}
