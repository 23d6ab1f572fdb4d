/*
 * Builds the time sync request, with the client time in protocol form under tag 1 and a command
 * cipher under tag 2.
 */
package cn.jalsavel.lockprotocol;

import java.util.Date;

/**
 * <pre>
 *     desc   : 同步系统时间命令类。
 * </pre>
 */
public class LockCommSyncTime extends LockCommBase {

    private boolean sessionTokenNeeded;

    public LockCommSyncTime() {
        this(new byte[0]);
        // This runs after the delegated constructor has set the flag to true, so only this no-arg
        // form, with an empty cipher, goes out without a token.
        this.sessionTokenNeeded = false;
    }

    public LockCommSyncTime(byte[] cmdCipher) {
        this(BriefDate.fromNature(new Date()), cmdCipher);
    }

    public LockCommSyncTime(BriefDate clientTime, byte[] cmdCipher) {
        mKLVList.add((byte) 1, clientTime.toProtocolByte());
        mKLVList.add((byte) 2, cmdCipher);
        this.sessionTokenNeeded = true;
    }

    @Override
    public short getCmdId() {
        return 13;
    }

    @Override
    public String getCmdName() {
        return "SyncTime";
    }

    @Override
    public boolean needSessionToken() {
        return sessionTokenNeeded;
    }

}
