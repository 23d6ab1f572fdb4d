/*
 * Tests the library's commands by sending them straight through a BleLockConnector to a new lock
 * for each test. Each test checks the typed reply and, where the command stores data, what
 * LockStandIn recorded under that command's ID. readLog drives LockCommGetLogList's paging through
 * the static PageSize and a callback whose return value decides whether paging continues. Each
 * page is recorded as the concatenated first bytes of its records.
 */
package cn.jalsavel.lockprotocol;

import android.Manifest;

import cn.dordetia.jtnativeble.JTNativeBleTest;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import lockstub.LockStandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The library's jobs for its callers, through BleLockConnector, against the lock's stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LockLibraryTest {
    /**
     * Text values travel as UTF-8 bytes, so they are decoded with the same charset.
     */
    private static final Charset UTF8 = Charset.forName("UTF-8");
    private String mac;
    private BleLockConnector connector;

    @Before
    public void setUp() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        mac = JTNativeBleTest.newLock();
        connector = BleLockConnector.create(RuntimeEnvironment.getApplication(), mac);
    }

    @Test
    public void setProfileForWifi() throws Exception {
        // The SSID is stored under key 1 and the byte 3 under key 3 of command 0x31's data.
        LockCommSetProfileForWifiResponse resp = (LockCommSetProfileForWifiResponse) connector.send(new LockCommSetProfileForWifi("home", "secret", (byte) 3));
        assertEquals(0, resp.getResultCode());
        KLVList stored = LockStandIn.at(mac).getStored(0x31);
        assertEquals("home", new String(stored.getKLV(1).getVal(), UTF8));
        assertEquals(3, stored.getByteVal(3));
    }

    @Test
    public void setProfileForIoT() throws Exception {
        // The second string is stored under key 2 of command 0x32's data.
        LockCommSetProfileForIotResponse resp = (LockCommSetProfileForIotResponse) connector.send(new LockCommSetProfileForIoT("dev-1", "s3"));
        assertEquals(0, resp.getResultCode());
        assertEquals("s3", new String(LockStandIn.at(mac).getStored(0x32).getKLV(2).getVal(), UTF8));
    }

    @Test
    public void syncEctrl() throws Exception {
        // The reply's Ectrl value comes back as the "42" that was sent.
        LockCommSyncEctrlResponse resp = (LockCommSyncEctrlResponse) connector.send(new LockCommSyncEctrl("42"));
        assertEquals(0, resp.getResultCode());
        assertEquals("42", new String(resp.getEctrlValue(), UTF8));
    }

    @Test
    public void syncZOTPProfile() throws Exception {
        // One open beforehand is why the reply's open count is 1.
        connector.send(new LockCommOpen(new byte[]{1}, new byte[]{2}));
        LockCommSyncZOTPProfileResponse resp = (LockCommSyncZOTPProfileResponse) connector.send(new LockCommSyncZOTPProfile(new byte[]{9, 8}));
        assertEquals(0, resp.getResultCode());
        assertEquals(1, resp.getOpenTimes());
        assertArrayEquals(new byte[]{9, 8}, resp.getCipher());
    }

    @Test
    public void syncFP() throws Exception {
        // The reply reports the DelFP sub-command, the Finished stage and FP index 7, the second
        // byte sent.
        LockCommSyncFPResponse fp = (LockCommSyncFPResponse) connector.send(new LockCommSyncFP(new byte[]{2, 7}));
        assertEquals(0, fp.getResultCode());
        assertEquals(LockCommSyncFPResponse.SubCmdEnum.DelFP, fp.getSubCmd());
        assertEquals(LockCommSyncFPResponse.CmdStageEnum.Finished, fp.getStage());
        assertEquals(7, fp.getFPIdx());
    }

    private List<String> readLog(boolean fromOldest, long logIdx, int wanted, short pageSize, final boolean more) throws Exception {
        final List<String> pages = new ArrayList<>();
        // PageSize is static, so it is set again before every read and persists into later reads
        // and tests.
        LockCommGetLogList.PageSize = pageSize;
        LockCommGetLogList.IResultCallback callback = new LockCommGetLogList.IResultCallback() {
            @Override
            public boolean getLogs(LockCommGetLogResponse response) {
                StringBuilder page = new StringBuilder();
                for (LockCommGetLogResponse.LogRecord r : response.getLogRecord()) page.append(r.getLogBytes()[0]);
                pages.add(page.toString());
                // Returning false stops the paging after this page.
                return more;
            }
        };
        if (fromOldest) {
            LockCommGetLogList.getLogFromOldest(connector, logIdx, (short) wanted, callback);
        } else {
            LockCommGetLogList.getLogFromNewest(connector, logIdx, (short) wanted, callback);
        }
        return pages;
    }

    @Test
    public void logListStopsWhenWantedReadNoMoreRecordsOrCallbackFalse() throws Exception {
        connector.send(new LockCommOpen(new byte[]{1}, new byte[]{2}));
        connector.send(new LockCommSyncPwd(new byte[]{3}));
        connector.send(new LockCommSyncPINs(new byte[]{4}));
        // Records oldest first are 3, 10 and 8. Starting at index 0 and wanting 3 in pages of 2
        // gives "310" and then "8".
        assertEquals("[310, 8]", readLog(true, 0, 3, (short) 2, true).toString());
        // Index -1 starts from the newest record, so the order is reversed: "810", then "3".
        assertEquals("[810, 3]", readLog(false, -1, 3, (short) 2, true).toString());
        // Index -2 starts at the second newest record, 10, and only 1 record is wanted.
        assertEquals("[10]", readLog(false, -2, 1, (short) 2, true).toString());
        // Starting at index 1, one page of 5 holds the last two records. Paging stops when records
        // run out, although 10 were wanted.
        assertEquals("[108]", readLog(true, 1, 10, (short) 5, true).toString());
        // The callback returns false, so only the first one-record page is read.
        assertEquals("[3]", readLog(true, 0, 3, (short) 1, false).toString());
    }
}
