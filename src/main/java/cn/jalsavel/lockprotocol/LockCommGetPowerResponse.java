/*
 * Labels the battery level reply; it overrides only getCmdName.
 */
package cn.jalsavel.lockprotocol;

/**
 * <pre>
 *     desc   : 电量的返回数据包
 * </pre>
 */
public class LockCommGetPowerResponse extends LockCommResponse {

    @Override
    public String getCmdName() {
        return "GetPowerResp";
    }
}
