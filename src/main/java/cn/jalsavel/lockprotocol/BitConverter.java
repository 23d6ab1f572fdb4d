/*
 * Supplies the byte handling that frames and KLV items rely on. The integer readers take an offset
 * into a larger array and need 2 or 4 bytes from there.
 */
package cn.jalsavel.lockprotocol;

/**
 * <pre>
 *     desc   : 字节与十六进制字符串、整数之间的转换，整数均为小端序。
 * </pre>
 */
public class BitConverter {

    /**
     * Two hex digits a byte, either case: "0aFF" gives {0x0A, 0xFF}.
     */
    public static byte[] fromHexString(String hex) {
        // An odd-length string drops its last digit: "ABC" gives the single byte 0xAB.
        byte[] ret = new byte[hex.length() / 2];
        for (int i = 0; i < ret.length; i++) {
            ret[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
        }
        return ret;
    }

    /**
     * Upper-case hex with the separator between bytes.
     */
    public static String toHexString(byte[] bytes, String separator) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            if (i > 0) sb.append(separator);
            // A negative byte still prints as two digits, e.g. (byte) -1 gives "FF".
            sb.append(String.format("%02X", bytes[i]));
        }
        return sb.toString();
    }

    public static String toHexString(byte[] bytes) {
        return toHexString(bytes, "-");
    }

    public static int byteToInt(byte b) {
        return b & 0xFF;
    }

    /**
     * {0x01, 0x02, 0x00, 0x00} gives 513, as the first byte is least significant.
     */
    public static int toInt32(byte[] bytes, int offset) {
        return (bytes[offset] & 0xFF) | (bytes[offset + 1] & 0xFF) << 8
                | (bytes[offset + 2] & 0xFF) << 16 | (bytes[offset + 3] & 0xFF) << 24;
    }

    public static short toInt16(byte[] bytes, int offset) {
        // The result is signed; callers mask with 0xFFFF for values above 32767.
        return (short) ((bytes[offset] & 0xFF) | (bytes[offset + 1] & 0xFF) << 8);
    }

    public static byte[] getBytes(short value) {
        return new byte[]{(byte) value, (byte) (value >> 8)};
    }

    public static byte[] getBytes(int value) {
        return new byte[]{(byte) value, (byte) (value >> 8), (byte) (value >> 16), (byte) (value >> 24)};
    }
}
