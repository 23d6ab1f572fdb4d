/*
 * Builds command 5 to exchange keys. After the session token item come key 1, the one-byte key
 * type, and key 2, the shared key.
 */
package cn.jalsavel.lockprotocol;

/**
 * <pre>
 *     desc   : 交换密钥
 * </pre>
 */
public class LockCommExchangeSecurityKey extends LockCommBase {

    public LockCommExchangeSecurityKey(byte type, byte[] sharedKey) {
        mKLVList.add((byte) 1, type);
        mKLVList.add((byte) 2, sharedKey);
    }

    @Override
    public short getCmdId() {
        return 5;
    }

    @Override
    public String getCmdName() {
        return "ExchangeSecurityKey";
    }

    @Override
    public boolean needSessionToken() {
        return true;
    }
}
