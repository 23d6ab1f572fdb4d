/*
 * Reply to the fingerprint sync, ID 0x0014 (20), read through getKLVList's typed getters: result
 * byte at tag 1, sub-command at tag 2, stage at tag 3 and the fingerprint index as an int at tag
 * 4.
 */
package cn.jalsavel.lockprotocol;

/**
 * <pre>
 *     desc   : 同步指纹的返回数据类
 * </pre>
 */
public class LockCommSyncFPResponse extends  LockCommResponse{
    public static final short CMD_ID = 0x0014;

    public LockCommSyncFPResponse() {
    }

    @Override
    public String getCmdName() {
        return "syncFPResp";
    }

    /**
     * 获取操作结果。
     */
    public byte getResultCode() {
        return getKLVList().getByteVal(1);
    }

    /**
     * 获取指令类型。
     */
    public SubCmdEnum getSubCmd() {
        byte val = getKLVList().getByteVal(2);
        SubCmdEnum ret;
        if (val == 0x01) {
            ret = SubCmdEnum.ScanFP;
        } else if(val == 0x02){
            ret = SubCmdEnum.DelFP;
        } else {
            // Any byte other than 0x01 or 0x02 throws IllegalArgumentException rather than
            // returning null; getStage does the same for unknown stages.
            throw new IllegalArgumentException("未返回预期的subCmd:" + val);
        }

        return ret;
    }

    /**
     * 获取指令状态。
     */
    public CmdStageEnum getStage() {
        byte val = getKLVList().getByteVal(3);
        CmdStageEnum ret;
        if (val == 0) {
            ret = CmdStageEnum.QuitNow;
        } else if (val == 1) {
            ret = CmdStageEnum.Doing;
        } else if (val == (byte) 0x81) {
            ret = CmdStageEnum.Finished;
        } else {
            throw new IllegalArgumentException("未返回预期的cmdStage:" + val);
        }
        return ret;
    }

    /**
     * 获取指纹索引。
     */
    public int getFPIdx() {
        return getKLVList().getIntVal(4);
    }

    // 指纹子指令
    public enum SubCmdEnum {
        ScanFP,  // 扫描指纹
        DelFP    // 删除指纹
    }

    // 指纹子指令的进度
    public enum CmdStageEnum {
        QuitNow,  // 终止指令
        Doing,    // 指令正在执行中
        Finished  // 指令执行成功
    }
}
