/*
 * Request that sends one string under tag 1, using ID 0x001a from LockCommSyncEctrlResponse so the
 * reply maps back to that class; no session token is needed.
 */
package cn.jalsavel.lockprotocol;

public class LockCommSyncEctrl extends LockCommBase{
    public LockCommSyncEctrl(String ectrlvalue) {
        mKLVList.add((byte) 1, ectrlvalue);
    }

    @Override
    public short getCmdId() {
        return LockCommSyncEctrlResponse.CMD_ID;
    }

    @Override
    public String getCmdName() {
        return "Syncectrl";
    }

    @Override
    public boolean needSessionToken() {
        return false;
    }
}
