/*
 * Queries the battery level as command 14, with an empty body and no session token.
 */
package cn.jalsavel.lockprotocol;

/**
 * <pre>
 *     desc   : 查询电量
 * </pre>
 */
public class LockCommGetPower extends LockCommBase {

    @Override
    public short getCmdId() {
        return 14;
    }

    @Override
    public String getCmdName() {
        return "GetPower";
    }

    @Override
    public boolean needSessionToken() {
        return false;
    }
}
