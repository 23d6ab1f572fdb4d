/*
 * Labels the reply to a door-sensor operation; only the name is set.
 */
package cn.jalsavel.lockprotocol;

/**
 * <pre>
 *     desc   : 操作门磁的返回数据包
 * </pre>
 */
public class LockCommOperateDNResponse extends LockCommResponse {

    @Override
    public String getCmdName() {
        return "OperateDNResp";
    }
}
