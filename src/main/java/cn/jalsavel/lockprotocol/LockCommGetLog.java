package cn.jalsavel.lockprotocol;

/**
 * <pre>
 *     desc   : 读一页日志。Key 1 方向（0 从最新，1 从最旧），Key 2 从该端跳过的条数（4 字节），
 *              Key 3 本页条数（2 字节）。
 * </pre>
 */
public class LockCommGetLog extends LockCommBase {
    public static final byte FROM_NEWEST = 0;
    public static final byte FROM_OLDEST = 1;

    public LockCommGetLog(byte direction, int startIdx, short count) {
        mKLVList.add((byte) 1, direction);
        mKLVList.add((byte) 2, BitConverter.getBytes(startIdx));
        mKLVList.add((byte) 3, BitConverter.getBytes(count));
    }

    /**
     * The first page from the newest record: at most wanted records, pageSize a page.
     */
    public static LockCommGetLog fromNewest(int wanted, short pageSize) {
        return new LockCommGetLog(FROM_NEWEST, 0, (short) Math.min(wanted, pageSize));
    }

    public static LockCommGetLog fromOldest(int wanted, short pageSize) {
        return new LockCommGetLog(FROM_OLDEST, 0, (short) Math.min(wanted, pageSize));
    }

    @Override
    public short getCmdId() {
        return 17;
    }

    @Override
    public String getCmdName() {
        return "GetLog";
    }

    @Override
    public boolean needSessionToken() {
        return false;
    }
}
