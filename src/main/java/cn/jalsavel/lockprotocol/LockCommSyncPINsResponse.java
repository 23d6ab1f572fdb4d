/*
 * Reply to the PIN sync, ID 0x0008 (8): the result code is the first byte of tag 3, and the
 * command cipher is the whole tag 4 value.
 */
package cn.jalsavel.lockprotocol;

public class LockCommSyncPINsResponse extends LockCommResponse {
    public static final short CMD_ID = 0x0008;

    public LockCommSyncPINsResponse(){}
    @Override
    public String getCmdName() {return "SyncPINsResp"; }

    /*
    *获取操作结果
    * */
    public byte getResultCode(){
        return getKlvValue(3)[0];
    }

    /*
    * 获取指令密文
    * */
    public byte[] getCmdCipher(){
        return getKlvValue(4);
    }

    private byte[] getKlvValue(int tag){
        return mKLVList.getKLV(tag).getVal();
    }
}
