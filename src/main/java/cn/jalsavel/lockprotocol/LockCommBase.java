/*
 * Defines what each lock command supplies and frames it for sending. toBytes places the token item
 * before the command's own items only when needSessionToken says so. The static helpers let
 * BleLockConnector see when gathered notifications form a whole frame, and let a reply's items be
 * read from after the header.
 */
package cn.jalsavel.lockprotocol;

import java.io.ByteArrayOutputStream;

/**
 * <pre>
 *     desc   : 发往智能锁的指令基类。
 *              帧格式：指令ID（2 字节，小端），数据长度（2 字节，小端），数据 = KLV 列表。
 *              需要会话令牌的指令在自己的数据项之前带上连接的令牌，Key 为 0。
 * </pre>
 */
public abstract class LockCommBase {
    protected KLVList mKLVList = new KLVList();

    public abstract short getCmdId();

    public abstract String getCmdName();

    public abstract boolean needSessionToken();

    public byte[] toBytes(byte[] sessionToken) {
        KLVList body = new KLVList();
        if (needSessionToken()) {
            body.add((byte) 0, sessionToken);
        }
        body.addAll(mKLVList);
        return buildFrame(getCmdId(), body);
    }

    public static byte[] buildFrame(short cmdId, KLVList body) {
        byte[] data = body.toBytes();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(BitConverter.getBytes(cmdId), 0, 2);
        // The length counts the body only, not the 4-byte header.
        out.write(BitConverter.getBytes((short) data.length), 0, 2);
        out.write(data, 0, data.length);
        return out.toByteArray();
    }

    /** Whether the bytes hold a whole frame: its header and the body length that it gives. */
    public static boolean isCompleteFrame(byte[] data) {
        // Header 05 00 06 00 announces a 6-byte body, so 10 bytes are needed and 9 mean keep
        // waiting.
        return data.length >= 4 && data.length >= 4 + frameBodyLength(data);
    }

    public static KLVList parseFrameBody(byte[] frame) {
        return KLVList.parse(frame, 4, frameBodyLength(frame));
    }

    private static int frameBodyLength(byte[] frame) {
        return BitConverter.toInt16(frame, 2) & 0xFFFF;
    }
}
