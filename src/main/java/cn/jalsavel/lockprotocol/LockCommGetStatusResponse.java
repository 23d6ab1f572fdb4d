/*
 * Labels the lock status reply; no fields or parsing are added.
 */
package cn.jalsavel.lockprotocol;

/**
 * <pre>
 *     desc   : 锁状态的返回数据包
 * </pre>
 */
public class LockCommGetStatusResponse extends LockCommResponse {

    @Override
    public String getCmdName() {
        return "GetStatusResp";
    }
}
