/*
 * Labels the unlock reply; only its name is overridden.
 */
package cn.jalsavel.lockprotocol;

/**
 * <pre>
 *     desc   : 开锁的返回数据包
 * </pre>
 */
public class LockCommOpenResponse extends LockCommResponse {

    @Override
    public String getCmdName() {
        return "OpenResp";
    }
}
