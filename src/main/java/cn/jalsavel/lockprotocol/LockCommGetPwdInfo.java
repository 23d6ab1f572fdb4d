/*
 * Queries system password information as command 9, sending neither items nor a session token.
 */
package cn.jalsavel.lockprotocol;

/**
 * <pre>
 *     desc   : 查询系统密码信息
 * </pre>
 */
public class LockCommGetPwdInfo extends LockCommBase {

    @Override
    public short getCmdId() {
        return 9;
    }

    @Override
    public String getCmdName() {
        return "GetPwdInfo";
    }

    @Override
    public boolean needSessionToken() {
        return false;
    }
}
