package cn.jalsavel.lockprotocol;

/**
 * <pre>
 *     desc   : 智能锁应答的通用类，子类由 LockCommResponseMapper 按指令ID选择。
 * </pre>
 */
public class LockCommResponse {
    protected KLVList mKLVList = new KLVList();
    private short cmdId;

    /**
     * Parses a whole reply frame (the layout of LockCommBase).
     */
    public static LockCommResponse parse(byte[] frame) {
        short cmdId = BitConverter.toInt16(frame, 0);
        LockCommResponse ret = LockCommResponseMapper.createResponse(cmdId);
        ret.cmdId = cmdId;
        ret.mKLVList = LockCommBase.parseFrameBody(frame);
        return ret;
    }

    public short getCmdId() {
        return cmdId;
    }

    public String getCmdName() {
        return "LockCommResponse";
    }

    public KLVList getKLVList() {
        return mKLVList;
    }

    /**
     * The value of the first item with that key, or null.
     */
    public byte[] getValByKey(int key) {
        KLV klv = mKLVList.getKLV(key);
        return klv == null ? null : klv.getVal();
    }
}
