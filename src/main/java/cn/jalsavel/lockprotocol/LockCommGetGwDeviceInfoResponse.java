/*
 * Labels the gateway device information reply; nothing but its name is overridden.
 */
package cn.jalsavel.lockprotocol;

/**
 * <pre>
 *     desc   : 网关设备信息的返回数据包
 * </pre>
 */
public class LockCommGetGwDeviceInfoResponse extends LockCommResponse {

    @Override
    public String getCmdName() {
        return "GetGwDeviceInfoResp";
    }
}
