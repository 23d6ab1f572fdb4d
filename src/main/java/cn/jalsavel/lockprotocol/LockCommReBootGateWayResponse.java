/*
 * Labels the gateway reboot reply; it overrides nothing but its name.
 */
package cn.jalsavel.lockprotocol;

/**
 * <pre>
 *     desc   : 重启网关的返回数据包
 * </pre>
 */
public class LockCommReBootGateWayResponse extends LockCommResponse {

    @Override
    public String getCmdName() {
        return "ReBootGateWayResp";
    }
}
