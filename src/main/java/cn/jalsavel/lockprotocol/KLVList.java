/*
 * Builds and reads the key-length-value items of a frame body. toBytes lays out each item as key,
 * two-byte little-endian length and value, in list order. parse reads that layout back into a new
 * list.
 */
package cn.jalsavel.lockprotocol;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;

/**
 * <pre>
 *     desc   : 有序的 KLV 列表，同一个 Key 可以出现多次。
 * </pre>
 */
public class KLVList extends ArrayList<KLV> {

    public void add(byte key, byte[] val) {
        add(new KLV(key, val));
    }

    public void add(byte key, String val) {
        add(key, val.getBytes(Charset.forName("UTF-8")));
    }

    public void add(byte key, byte val) {
        add(key, new byte[]{val});
    }

    /**
     * The first item with that key, or null.
     */
    public KLV getKLV(int key) {
        for (KLV klv : this) {
            // Keys compare unsigned, so key 200 matches the stored byte (byte) 200.
            if ((klv.getKey() & 0xFF) == key) return klv;
        }
        return null;
    }

    public byte getByteVal(int key) {
        return getKLV(key).getVal()[0];
    }

    /**
     * The value read as a little-endian integer of up to four bytes.
     */
    public int getIntVal(int key) {
        // The key must be present. {0x34, 0x12} gives 0x1234 = 4660, and bytes past the fourth are
        // ignored.
        byte[] val = getKLV(key).getVal();
        int ret = 0;
        for (int i = Math.min(val.length, 4) - 1; i >= 0; i--) {
            ret = ret << 8 | (val[i] & 0xFF);
        }
        return ret;
    }

    public byte[] toBytes() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (KLV klv : this) {
            out.write(klv.getKey());
            // The length is cast to a short, so a value needs to stay within 65535 bytes.
            out.write(BitConverter.getBytes((short) klv.getVal().length), 0, 2);
            out.write(klv.getVal(), 0, klv.getVal().length);
        }
        return out.toByteArray();
    }

    public static KLVList parse(byte[] data, int offset, int length) {
        KLVList ret = new KLVList();
        int end = offset + length;
        // The loop ends when fewer than three bytes are left, so a trailing partial header is
        // skipped.
        while (offset + 3 <= end) {
            int len = BitConverter.toInt16(data, offset + 1) & 0xFFFF;
            byte[] val = new byte[len];
            System.arraycopy(data, offset + 3, val, 0, len);
            ret.add(data[offset], val);
            offset += 3 + len;
        }
        return ret;
    }
}
