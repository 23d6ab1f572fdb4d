package cn.jalsavel.lockprotocol;

/**
 * <pre>
 *     desc   : 同步时间的返回数据包，Key 5 为锁的时间
 * </pre>
 */
public class LockCommSyncTimeResponse extends LockCommResponse {

    @Override
    public String getCmdName() {
        return "SyncTimeResp";
    }
}
