/*
 * Labels the gateway network state reply; it overrides just the name.
 */
package cn.jalsavel.lockprotocol;

/**
 * <pre>
 *     desc   : 网关网络状态的返回数据包
 * </pre>
 */
public class LockCommGetGwNetStateResponse extends LockCommResponse {

    @Override
    public String getCmdName() {
        return "GetGwNetStateResp";
    }
}
