/*
 * Labels the key-exchange reply; the subclass overrides only its name.
 */
package cn.jalsavel.lockprotocol;

/**
 * <pre>
 *     desc   : 交换密钥的返回数据包
 * </pre>
 */
public class LockCommExchangeKeyResponse extends LockCommResponse {

    @Override
    public String getCmdName() {
        return "ExchangeKeyResp";
    }
}
