/*
 * Tests the protocol's building blocks without a lock: hex and little-endian integer conversion,
 * the frame layout, the reply class the mapper picks for each command ID, and the field parsers of
 * several reply types. In a frame, the command ID and body length are 2 bytes each, little-endian.
 * Each item is a 1-byte key, a 2-byte little-endian length and the value. The frame test traces
 * this byte by byte, and the parsers are fed hand-built KLV lists through the package-visible
 * mKLVList.
 */
package cn.jalsavel.lockprotocol;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/** The rules the lock commands rest on: conversions, frames, the mapper and the parsers. */
@RunWith(RobolectricTestRunner.class)
public class ProtocolTest {

    @Test
    public void hexAndIntegerConversion() {
        // Hex parsing accepts both upper and lower case.
        assertArrayEquals(new byte[]{0x0A, (byte) 0xFF, 0x10}, BitConverter.fromHexString("0aFF10"));
        assertEquals("0AFF10", BitConverter.toHexString(new byte[]{0x0A, (byte) 0xFF, 0x10}, ""));
        // With no separator given, bytes are joined with "-".
        assertEquals("0A-FF", BitConverter.toHexString(new byte[]{0x0A, (byte) 0xFF}));
        // Bytes are read unsigned, so 0xFF gives 255.
        assertEquals(255, BitConverter.byteToInt((byte) 0xFF));
        // The int is read little-endian from offset 1: bytes 0A 00 00 00 give 10.
        assertEquals(0x0A, BitConverter.toInt32(BitConverter.fromHexString("FF0A000000"), 1));
        // All four bytes FE FF FF FF read as a signed int give -2.
        assertEquals(-2, BitConverter.toInt32(BitConverter.fromHexString("FEFFFFFF"), 0));
    }

    @Test
    public void frameAndKlvRoundTrip() {
        LockCommOpen open = new LockCommOpen(new byte[]{1, 2}, new byte[]{3});
        // ID 3, body length 14; the token as key 0 comes before the command's own items.
        assertEquals("03-00-0E-00-00-02-00-AA-BB-01-02-00-01-02-02-01-00-03",
                BitConverter.toHexString(open.toBytes(new byte[]{(byte) 0xAA, (byte) 0xBB})));
        // With a null token no key 0 item is written, so the status frame has an empty body.
        assertEquals("04-00-00-00", BitConverter.toHexString(new LockCommGetStatus().toBytes(null)));

        KLVList body = new KLVList();
        // A string value is stored as UTF-8, so é becomes C3 A9.
        body.add((byte) 5, "é");
        // The length field is 2 bytes, so a 300-byte value fits: 300 is 2C-01 little-endian.
        body.add((byte) 5, new byte[300]);
        body.add((byte) 4, BitConverter.fromHexString("01020304"));
        LockCommResponse resp = LockCommResponse.parse(LockCommBase.buildFrame((short) 17, body));
        assertEquals(LockCommGetLogResponse.class, resp.getClass());
        assertEquals(17, resp.getCmdId());
        // Duplicate keys are kept as separate items, so all three remain.
        assertEquals(3, resp.getKLVList().size());
        assertEquals(2, ((LockCommGetLogResponse) resp).getLogRecord().size());
        // getValByKey returns the first item with the key when several share it.
        assertArrayEquals(new byte[]{(byte) 0xC3, (byte) 0xA9}, resp.getValByKey(5));
        assertEquals(300, ((LockCommGetLogResponse) resp).getLogRecord().get(1).getLogBytes().length);
        // The four bytes 01 02 03 04 read little-endian give 0x04030201.
        assertEquals(0x04030201, resp.getKLVList().getIntVal(4));
        // A key with no item gives null rather than throwing.
        assertEquals(null, resp.getValByKey(6));
    }

    @Test
    public void mapperChoosesByCommandIdWithTheGenericDefault() {
        assertEquals(LockCommSyncTimeResponse.class, LockCommResponseMapper.createResponse((short) 12).getClass());
        // Commands 12 and 13 both map to the sync-time reply, and an unknown ID such as 0x100 gets
        // the generic class.
        assertEquals(LockCommSyncTimeResponse.class, LockCommResponseMapper.createResponse((short) 13).getClass());
        assertEquals(LockCommSyncFPResponse.class, LockCommResponseMapper.createResponse((short) 0x14).getClass());
        assertEquals(LockCommSyncEctrlResponse.class, LockCommResponseMapper.createResponse((short) 0x1a).getClass());
        assertEquals(LockCommSyncPINsResponse.class, LockCommResponseMapper.createResponse((short) 8).getClass());
        assertEquals(LockCommEnterDFUstateResponse.class, LockCommResponseMapper.createResponse((short) 22).getClass());
        assertEquals(LockCommResponse.class, LockCommResponseMapper.createResponse((short) 0x100).getClass());
    }

    @Test
    public void briefDateBytes() {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(2026, Calendar.DECEMBER, 17, 9, 5, 59);
        // Each field is one byte: the year minus 2000, the month counted from 1 (Calendar's
        // DECEMBER, 11, becomes 12), then day, hour, minute and second.
        assertArrayEquals(new byte[]{26, 12, 17, 9, 5, 59}, BriefDate.fromNature(c.getTime()).toProtocolByte());
    }

    @Test
    public void nfcStateDescription() {
        // Across these inputs the description follows bits 1 and 2: 0x02 gives A, 0x04 gives B,
        // both give AB and bit 0 is ignored. For example, 0xFB has bit 1 set and bit 2 clear, so
        // it gives A, and 0x08 gives NONE.
        String expected = "NONE NONE A A B B AB AB NONE A";
        StringBuilder got = new StringBuilder();
        for (int state : new int[]{0x00, 0x01, 0x02, 0x03, 0x04, 0x05, 0x06, 0x07, 0x08, 0xFB}) {
            LockCommSetNFCFuncResponse resp = new LockCommSetNFCFuncResponse();
            resp.mKLVList.add((byte) 4, (byte) state);
            got.append(got.length() > 0 ? " " : "").append(resp.getNFCstateDesc());
        }
        assertEquals(expected, got.toString());
    }

    private static LockCommSyncFPResponse fpResponse(int subCmd, int stage) {
        LockCommSyncFPResponse resp = new LockCommSyncFPResponse();
        // The sub-command goes under key 2 and the stage under key 3.
        resp.mKLVList.add((byte) 2, (byte) subCmd);
        resp.mKLVList.add((byte) 3, (byte) stage);
        return resp;
    }

    @Test
    public void syncFPSubCommandAndStage() {
        assertEquals(LockCommSyncFPResponse.SubCmdEnum.ScanFP, fpResponse(1, 0).getSubCmd());
        assertEquals(LockCommSyncFPResponse.CmdStageEnum.QuitNow, fpResponse(1, 0).getStage());
        assertEquals(LockCommSyncFPResponse.CmdStageEnum.Doing, fpResponse(1, 1).getStage());
        try {
            fpResponse(3, 1).getSubCmd();
            fail();
        } catch (IllegalArgumentException e) {
            // An unknown sub-command throws IllegalArgumentException with the value in its
            // message.
            assertEquals("未返回预期的subCmd:3", e.getMessage());
        }
        try {
            fpResponse(1, 0x80).getStage();
            fail();
        } catch (IllegalArgumentException e) {
            // 0x80 is read as a signed byte, so the message shows -128.
            assertEquals("未返回预期的cmdStage:-128", e.getMessage());
        }
    }

    @Test
    public void syncTimeNeedsATokenOnlyWithACipher() {
        LockCommSyncTime read = new LockCommSyncTime();
        assertFalse(read.needSessionToken());
        // Without a cipher, key 2 is still sent, empty, and no token is needed; giving a cipher
        // makes the command need one.
        assertEquals(0, read.mKLVList.getKLV(2).getVal().length);
        assertTrue(new LockCommSyncTime(new byte[]{1}).needSessionToken());
    }
}
