/*
 * Reply to the password sync, ID 0x000a (10); both getters use getKlvValue, taking the result as
 * the first byte of tag 3 and the command cipher as all of tag 4.
 */
package cn.jalsavel.lockprotocol;

public class LockCommSyncPwdResponse extends LockCommResponse {
    public static final short CMD_ID = 0x000a;

    public LockCommSyncPwdResponse(){};

    @Override
    public  String getCmdName(){return "SyncPwdResp";}

    /**
    *获取操作结果。
    */
    public byte getResultCode(){
        return getKlvValue(3)[0];
    }

    /**
    *获取指令密文
    */
    public byte[] getCmdCipher(){
        return getKlvValue(4);
    }
    /**
    *通过Tag获取val。
     *
     * @param tag 指定的Tag
    * */
    private byte[] getKlvValue(int tag){
        return mKLVList.getKLV(tag).getVal();
    }
}
