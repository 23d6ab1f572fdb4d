package cn.jalsavel.lockprotocol;

/**
 * <pre>
 *     desc   : 分页读取日志，每页 PageSize 条，每页交给 IResultCallback。
 *              读满 wanted 条、锁内没有更多日志、或回调返回 false 时停止。
 * </pre>
 */
public class LockCommGetLogList {
    public static short PageSize = 10;

    /**
     * logIdx counts from the oldest record, 0 being the oldest.
     */
    public static void getLogFromOldest(BleLockConnector connector, long logIdx, short wanted, IResultCallback callback) throws LockTimeoutException {
        getLogs(connector, LockCommGetLog.FROM_OLDEST, logIdx, wanted, callback);
    }

    /**
     * logIdx counts back from the newest record, -1 being the newest.
     */
    public static void getLogFromNewest(BleLockConnector connector, long logIdx, short wanted, IResultCallback callback) throws LockTimeoutException {
        getLogs(connector, LockCommGetLog.FROM_NEWEST, -logIdx - 1, wanted, callback);
    }

    private static void getLogs(BleLockConnector connector, byte direction, long startIdx, short wanted, IResultCallback callback) throws LockTimeoutException {
        int read = 0;
        while (read < wanted) {
            short count = (short) Math.min(PageSize, wanted - read);
            LockCommGetLogResponse resp = (LockCommGetLogResponse) connector.send(new LockCommGetLog(direction, (int) startIdx + read, count));
            int got = resp.getLogRecord().size();
            read += got;
            if (!callback.getLogs(resp) || got < count) {
                break;
            }
        }
    }

    public interface IResultCallback {
        /**
         * Returns false to stop reading.
         */
        boolean getLogs(LockCommGetLogResponse response);
    }
}
