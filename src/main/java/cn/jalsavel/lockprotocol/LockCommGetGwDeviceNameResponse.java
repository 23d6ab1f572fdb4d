/*
 * Labels the gateway device name reply; only getCmdName differs from its parent.
 */
package cn.jalsavel.lockprotocol;

/**
 * <pre>
 *     desc   : 网关设备名称的返回数据包
 * </pre>
 */
public class LockCommGetGwDeviceNameResponse extends LockCommResponse {

    @Override
    public String getCmdName() {
        return "GetGwDeviceNameResp";
    }
}
