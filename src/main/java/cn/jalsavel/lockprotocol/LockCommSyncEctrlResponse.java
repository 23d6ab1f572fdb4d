package cn.jalsavel.lockprotocol;

public class LockCommSyncEctrlResponse extends LockCommResponse {
    /**
     * 0x001a is 26, the ID the mapper uses to build this class when a reply arrives. 0x0014 is
     * SyncFP's.
     */
    public static final short CMD_ID = 0x001a;

    public LockCommSyncEctrlResponse() {
    }

    @Override
    public String getCmdName() {
        return "SyncEctrlResp";
    }

    /**
     * 获取操作结果。
     */
    public byte getResultCode() {
        // Keeps only the first byte of tag 1. The control value in tag 2 is returned whole.
        return getKlvValue(1)[0];
    }
    /**
     * 获取电控值。
     */
    public byte[] getEctrlValue() {
        return getKlvValue(2);
    }

    /**
     * 通过Tag获取Val。
     *
     * @param tag 指定的Tag。
     */
    private byte[] getKlvValue(int tag) {
        return mKLVList.getKLV(tag).getVal();
    }
}
