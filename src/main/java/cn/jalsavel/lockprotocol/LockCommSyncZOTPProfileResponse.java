/*
 * Reply to the ZOTP sync, ID 0x0013 (19), read by tag: result byte at 3, period bytes at 4,
 * open-times byte at 5 and cipher bytes at 6. The byte getters take only the first byte of their
 * tag.
 */
package cn.jalsavel.lockprotocol;

public class LockCommSyncZOTPProfileResponse extends  LockCommResponse{
    public static final short CMD_ID = 0x0013;

    public LockCommSyncZOTPProfileResponse(){}
    @Override
    public String getCmdName() {
        return "LockCommSyncZOTPProfileResponse";
    }

    /*
       *获取操作结果
       * */
    public byte getResultCode(){
        return getKlvValue(3)[0];
    }

    public byte[] getPeriod(){
        return getKlvValue(4);
    }

    public byte getOpenTimes(){
        return getKlvValue(5)[0];
    }

    public byte[] getCipher(){
        return getKlvValue(6);
    }

    private byte[] getKlvValue(int tag){
        return mKLVList.getKLV(tag).getVal();
    }
}
