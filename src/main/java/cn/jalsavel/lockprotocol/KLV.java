package cn.jalsavel.lockprotocol;

/**
 * <pre>
 *     desc   : 一个 Key-Length-Value 数据项。线上格式：Key 1 字节，Length 2 字节（小端），Value。
 * </pre>
 */
public class KLV {
    private final byte key;
    private final byte[] val;

    public KLV(byte key, byte[] val) {
        this.key = key;
        this.val = val;
    }

    public byte getKey() {
        return key;
    }

    public byte[] getVal() {
        return val;
    }
}
