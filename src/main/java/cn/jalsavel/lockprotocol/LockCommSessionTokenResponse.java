package cn.jalsavel.lockprotocol;

/**
 * <pre>
 *     desc   : 会话令牌的返回数据包，Key 1 为令牌
 * </pre>
 */
public class LockCommSessionTokenResponse extends LockCommResponse {

    @Override
    public String getCmdName() {
        return "SessionTokenResp";
    }
}
