/*
 * Wraps the lock's reply to the NFC function setting, command ID 0x0019 (25). Every getter goes
 * through the private getKlvValue lookup on the inherited mKLVList: tag 3 holds the result code,
 * tag 4 the state byte and tag 5 the command cipher. getNFCstateDesc decodes that state byte into
 * the NFCstateEnum defined on LockCommGetDNInfoResponse.
 */
package cn.jalsavel.lockprotocol;

/**
 * <pre>
 *     desc   : 配置NFC功能的返回数据包
 * </pre>
 */
public class LockCommSetNFCFuncResponse extends LockCommResponse {
    public static final short CMD_ID = 0x0019;

    public LockCommSetNFCFuncResponse() {
    }

    @Override
    public String getCmdName() {
        return "LockCommSetNFCFuncResponse";
    }

    /**
     * 获取操作结果。
     */
    public byte getResultCode() {
        // Takes the first byte of the tag's value; an empty value makes the index throw
        // ArrayIndexOutOfBoundsException.
        return getKlvValue(3)[0];
    }

    /**
     * 获取NFC当前状态。
     */
    public byte getNFCstate() {
        return getKlvValue(4)[0];
    }

    /**
     * 获取当前NFC状态的详细说明。
     * Only bits 1 and 2 of the state byte decide the NFC state description. Bit 0 and the higher
     * bits never change it.
     */
    public LockCommGetDNInfoResponse.NFCstateEnum getNFCstateDesc() {
        boolean bit0 = false;
        boolean bit1 = false;
        boolean bit2 = false;

        byte ret = getNFCstate();
        if ((ret & 0x01) == 0x01) bit0 = true;
        if ((ret & 0x02) == 0x02) bit1 = true;
        if ((ret & 0x04) == 0x04) bit2 = true;

        // Worked cases: 0x03 and 0x02 give A, 0x05 and 0x04 give B, 0x07 and 0x06 give AB, and
        // 0x00 or 0x01 end in NONE.
        if (!bit2 && bit1 && bit0) {
            return LockCommGetDNInfoResponse.NFCstateEnum.A;
        } else if (bit2 && !bit1 && bit0) {
            return LockCommGetDNInfoResponse.NFCstateEnum.B;
        } else if (bit2 && bit1 && bit0) {
            return LockCommGetDNInfoResponse.NFCstateEnum.AB;
        } else if (!bit0 && !bit1 && !bit2) {
            return LockCommGetDNInfoResponse.NFCstateEnum.NONE;
        } else if (!bit2 && bit1 && !bit0) {
            return LockCommGetDNInfoResponse.NFCstateEnum.A;
        } else if (bit2 && !bit1 && !bit0) {
            return LockCommGetDNInfoResponse.NFCstateEnum.B;
        } else if (bit2 && bit1 && !bit0) {
            return LockCommGetDNInfoResponse.NFCstateEnum.AB;
        } else {
            return LockCommGetDNInfoResponse.NFCstateEnum.NONE;
        }
    }

    /**
     * 获取指令密文。
     */
    public byte[] getCmdCipher() {
        return getKlvValue(5);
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
