/*
 * Labels the Bluetooth MAC reply; only the name is overridden here.
 */
package cn.jalsavel.lockprotocol;

/**
 * <pre>
 *     desc   : 蓝牙MAC的返回数据包
 * </pre>
 */
public class LockCommGetBleMacResponse extends LockCommResponse {

    @Override
    public String getCmdName() {
        return "GetBleMacResp";
    }
}
