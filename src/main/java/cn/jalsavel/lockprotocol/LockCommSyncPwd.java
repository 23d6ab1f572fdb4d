/*
 * Request that carries the password cipher bytes under tag 1, uses ID 0x000a (10) from its reply
 * class and requires a session token.
 */
package cn.jalsavel.lockprotocol;

/**
* <pre>
*     desc   : 同步密码到智能锁
* </pre>
*/

public class LockCommSyncPwd extends LockCommBase {
    public LockCommSyncPwd(byte[] pwdCipher){
        mKLVList.add((byte) 1,pwdCipher);
    }

    @Override
    public short getCmdId() {
        return LockCommSyncPwdResponse.CMD_ID;
    }

    @Override
    public String getCmdName() {
        return "SyncPwd";
    }

    @Override
    public boolean needSessionToken() {
        return true;
    }
}
