/*
 * Runs the plugin's actions through CordovaHost the way cordova.exec calls them, with a new lock
 * MAC for each test. sendData passes one JSON object holding mac, commandId and kvs. send()
 * asserts a single OK reply that echoes the mac and commandId, checks the reply's keys in order
 * and returns their values. The lock keeps state between commands, so several tests depend on call
 * order: status, PIN, password and log replies reflect earlier commands, and enterDFUstate goes to
 * whichever lock sendData last used. Scan results arrive on other threads, and waitFor polls for
 * them.
 */
package cn.dordetia.jtnativeble;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;

import java.util.Calendar;
import java.util.List;

import lockstub.LockStandIn;

import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The plugin's jobs, called as Cordova calls them, against the lock's stand-in. */
@RunWith(RobolectricTestRunner.class)
public class JTNativeBleTest {
    /** A command key: 48 characters, then the cipher 01020304 in Base64. */
    static final String KEY = "000000000000000000000000000000000000000000000000AQIDBA==";
    private CordovaHost host;
    private String mac;

    /** Each test has a lock of its own. */
    public static String newLock() {
        // Picking a random MAC gives each test its own lock state. The first three bytes are fixed
        // and the last three are random.
        String mac = String.format("AA:BB:CC:%02X:%02X:%02X", (int) (Math.random() * 256), (int) (Math.random() * 256), (int) (Math.random() * 256));
        // The property lists the MACs of locks that exist. Setting it replaces the list, so a test
        // that needs several locks sets it again afterwards.
        System.setProperty("stub.locks", mac);
        return mac;
    }

    @Before
    public void setUp() throws Exception {
        // The lock must be listed before the host and plugin are built.
        mac = newLock();
        host = new CordovaHost();
    }

    private List<PluginResult> sendData(String mac, int commandId, String kvs) {
        return host.exec("sendData", "[{\"mac\":\"" + mac + "\",\"commandId\":" + commandId + ",\"kvs\":" + kvs + "}]");
    }

    /** Sends to this test's lock and returns the values of the reply's kvs, checking its keys. */
    private String[] send(int commandId, String kvs, int... keys) throws Exception {
        List<PluginResult> results = sendData(mac, commandId, kvs);
        // Exactly one result is expected, so a sendData that replied twice or not at all fails
        // here.
        assertEquals(1, results.size());
        assertEquals(PluginResult.Status.OK.ordinal(), results.get(0).getStatus());
        JSONObject reply = new JSONObject(results.get(0).getMessage());
        assertEquals(mac, reply.getString("mac"));
        assertEquals(commandId, reply.getInt("commandId"));
        JSONArray kv = reply.getJSONArray("kvs");
        String[] values = new String[kv.length()];
        for (int i = 0; i < values.length; i++) {
            // Keys are checked position by position, so the reply's key order is part of what is
            // tested.
            if (i < keys.length) assertEquals(keys[i], kv.getJSONObject(i).getInt("key"));
            values[i] = kv.getJSONObject(i).getString("value");
        }
        // This runs after the loop, so a reply with more or fewer items than the expected keys
        // fails even when the keys it did send matched.
        assertEquals(keys.length, values.length);
        return values;
    }

    private static String keyed(int key, String value) {
        return "[{\"key\":" + key + ",\"value\":\"" + value + "\"}]";
    }

    private String[] open() throws Exception {
        // Command 3 sends value 0A0B under key 1 and the command key under key 2. The reply
        // carries keys 3 and 4, and key 4 echoes the cipher 01020304.
        return send(3, "[{\"key\":1,\"value\":\"0A0B\"},{\"key\":2,\"value\":\"" + KEY + "\"}]", 3, 4);
    }

    @Test
    public void openLockShowsInStatus() throws Exception {
        // Command 4 reads status. The first value is 00 before any open and 01 after one, and the
        // opening value 0A0B then shows under key 3.
        assertEquals("00", send(4, "[]", 1, 2, 3, 4)[0]);
        String[] open = open();
        assertEquals("00", open[0]);
        assertEquals("01020304", open[1]);
        String[] status = send(4, "[]", 1, 2, 3, 4);
        assertEquals("01", status[0]);
        assertEquals("01", status[1]);
        assertEquals("0A0B", status[2]);
    }

    @Test
    public void powerAndVersion() throws Exception {
        open();
        assertEquals("63", send(14, "[]", 1, 2, 3)[0]);
        assertEquals("4A544C6F636B2D485731", send(16, "[]", 1, 2, 3)[0]);
    }

    @Test
    public void setSystemPasswordShowsInPasswordInfo() throws Exception {
        // Command 9 reads password info and command 10 sets the password from the command key. The
        // info then reports 01 and the cipher.
        assertEquals("00", send(9, "[]", 1, 2, 3)[0]);
        assertEquals("00", send(10, keyed(1, KEY), 3, 4)[0]);
        String[] info = send(9, "[]", 1, 2, 3);
        assertEquals("01", info[0]);
        assertEquals("01020304", info[1]);
    }

    @Test
    public void deletePinShowsInPinInfo() throws Exception {
        // Command 8 takes the command key, and the PIN info from command 7 then reports 01 and the
        // key's cipher.
        assertEquals("00", send(8, keyed(1, KEY), 3, 4)[0]);
        String[] info = send(7, "[]", 1, 2, 3, 4);
        assertEquals("01", info[0]);
        assertEquals("01020304", info[1]);
        assertEquals("04", info[3]);
    }

    @Test
    public void timeSyncSetsTheLockClockToThePhonePlusThreeSeconds() throws Exception {
        // Without key 2 the lock's clock is only read: a new lock's clock stands at 2000.
        assertEquals("00", send(13, keyed(2, ""), 3, 4, 5)[2].substring(0, 2));
        // The phone's time is taken before the request, so the measured lead also includes the
        // round trip. The window below allows for that.
        Calendar phone = Calendar.getInstance();
        String[] sync = send(13, keyed(2, KEY), 3, 4, 5);
        assertEquals("00", sync[0]);
        Calendar lock = Calendar.getInstance();
        byte[] t = new byte[6];
        // Each pair of hex digits becomes one byte, in order: years after 2000, month counted from
        // 1, day, hour, minute and second.
        for (int i = 0; i < 6; i++) t[i] = (byte) Integer.parseInt(sync[2].substring(i * 2, i * 2 + 2), 16);
        lock.clear();
        // Calendar counts months from 0, hence the minus one. clear() beforehand leaves the
        // milliseconds at zero.
        lock.set(2000 + t[0], t[1] - 1, t[2], t[3], t[4], t[5]);
        long ahead = lock.getTimeInMillis() - phone.getTimeInMillis();
        // A clock set 3 seconds ahead of the phone lands inside 1 to 5 seconds even with the round
        // trip.
        assertTrue("lock ahead by " + ahead, ahead > 1000 && ahead < 5000);
        // A later read without a cipher gives the same year and month, so the clock that was set
        // stays set.
        assertEquals(sync[2].substring(0, 4), send(13, keyed(2, ""), 3, 4, 5)[2].substring(0, 4));
    }

    @Test
    public void readLogInBothDirections() throws Exception {
        open();
        send(10, keyed(1, KEY), 3, 4);
        // Key 1 as 00 reads from the newest record, key 3 asks for up to 0x0A records per page,
        // and key 4 is passed as 0A000000.
        String newest = "[{\"key\":1,\"value\":\"00\"},{\"key\":3,\"value\":\"0A\"},{\"key\":4,\"value\":\"0A000000\"}]";
        // The reply has one key 4 and then one key 5 per record. Key 4 here holds the record
        // count, 02000000 (2, little-endian).
        String[] log = send(17, newest, 4, 5, 5);
        assertEquals("02000000", log[0]);
        // Records print as hyphen-separated hex. The newest is the password set by command 10
        // (0A), and the open (03) comes after it.
        assertTrue(log[1].startsWith("0A-"));
        assertTrue(log[2].startsWith("03-"));
        // Key 3 is the page size: one record, here the oldest.
        log = send(17, "[{\"key\":1,\"value\":\"01\"},{\"key\":3,\"value\":\"01\"},{\"key\":4,\"value\":\"0A000000\"}]", 4, 5);
        assertTrue(log[1].startsWith("03-"));
    }

    @Test
    public void absentLockTimesOut() throws Exception {
        // This MAC is never put in stub.locks, so no lock answers at it.
        String absent = "AA:BB:CC:DD:EE:FF";
        List<PluginResult> results = sendData(absent, 4, "[]");
        assertEquals(PluginResult.Status.ERROR.ordinal(), results.get(0).getStatus());
        // sendData wraps the error in a JSON object with a message field, while enterDFUstate
        // below sends the bare string.
        assertEquals("蓝牙连接超时", new JSONObject(results.get(0).getMessage()).getString("message"));
        // enterDFUstate goes to the lock chosen last and reports the bare message.
        results = host.exec("enterDFUstate", "[{\"key\":\"" + KEY + "\"}]");
        assertEquals(PluginResult.Status.ERROR.ordinal(), results.get(0).getStatus());
        assertEquals("\"蓝牙连接超时\"", results.get(0).getMessage());
    }

    @Test
    public void enterDFUstate() throws Exception {
        // This first send makes this test's lock the last one chosen, which enterDFUstate then
        // uses.
        send(4, "[]", 1, 2, 3, 4);
        List<PluginResult> results = host.exec("enterDFUstate", "[{\"key\":\"" + KEY + "\"}]");
        assertEquals(PluginResult.Status.OK.ordinal(), results.get(0).getStatus());
        // After DFU the version reply's second value changes to 444655.
        assertEquals("444655", send(16, "[]", 1, 2, 3)[1]);
    }

    @Test
    public void disconnectClosesTheConnectionAndSendDataConnectsAgain() throws Exception {
        send(4, "[]", 1, 2, 3, 4);
        send(14, "[]", 1, 2, 3);
        // Two sends gave one connection, so the connection is reused between commands.
        assertEquals(1, LockStandIn.at(mac).connections);
        // disconnect sends no result to its callback.
        assertTrue(host.exec("disconnect", "[\"" + mac + "\"]").isEmpty());
        send(4, "[]", 1, 2, 3, 4);
        assertEquals(2, LockStandIn.at(mac).connections);
    }

    @Test
    public void coolMethod() throws Exception {
        // coolMethod echoes a non-empty string and fails on an empty one.
        assertEquals("\"text\"", host.exec("coolMethod", "[\"text\"]").get(0).getMessage());
        PluginResult error = host.exec("coolMethod", "[\"\"]").get(0);
        assertEquals(PluginResult.Status.ERROR.ordinal(), error.getStatus());
        assertEquals("\"Expected one non-empty string argument.\"", error.getMessage());
    }

    @Test
    public void bleStateAsksToSwitchBluetoothOn() throws Exception {
        // The result is a plain JSON boolean. When Bluetooth is off the plugin also asks the user
        // to switch it on, with request code 999.
        assertEquals("true", host.exec("bleState", "[]").get(0).getMessage());
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        assertEquals("false", host.exec("bleState", "[]").get(0).getMessage());
        ShadowActivity.IntentForResult request = shadowOf(host.activity).getNextStartedActivityForResult();
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, request.intent.getAction());
        assertEquals(999, request.requestCode);
        // With no adapter only the error result is sent, and the check of PluginManager's log
        // below shows nothing threw afterwards.
        ShadowBluetoothAdapter.setIsBluetoothSupported(false);
        List<PluginResult> noAdapter = host.exec("bleState", "[]");
        assertEquals(1, noAdapter.size());
        assertEquals("\"手机没有蓝牙模块\"", noAdapter.get(0).getMessage());
        // Nothing after the error may throw out of the plugin.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("PluginManager")) assertEquals(null, item.throwable);
    }

    public static void waitFor(List<?> list, int size) throws InterruptedException {
        // This polls every 25 ms, up to 200 times (5 seconds), and then asserts that at least the
        // wanted count arrived.
        for (int i = 0; i < 200 && list.size() < size; i++) Thread.sleep(25);
        assertTrue("waited for " + size + " results", list.size() >= size);
    }

    @Test
    public void scanReportsLocksToTheNewestCallerUntilStopped() throws Exception {
        // Bluetooth starts off, so startScan first asks to enable it, yet locks are still
        // reported.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        List<PluginResult> first = host.exec("startScan", "[]");
        assertEquals(999, shadowOf(host.activity).getNextStartedActivityForResult().requestCode);
        waitFor(first, 1);
        JSONObject lock = new JSONObject(first.get(0).getMessage());
        assertEquals(mac, lock.getString("mac"));
        assertEquals("JTLock", lock.getString("name"));
        // Keep-callback lets the same callback receive every further lock that is seen.
        assertTrue(first.get(0).getKeepCallback());
        List<PluginResult> second = host.exec("startScan", "[]");
        waitFor(second, 1);
        int firstSeen = first.size();
        waitFor(second, 3);
        // A second startScan takes over reporting: the first list stops growing while the second
        // receives three more results.
        assertEquals(firstSeen, first.size());
        List<PluginResult> stop = host.exec("stopScan", "[]");
        assertEquals(PluginResult.Status.OK.ordinal(), stop.get(0).getStatus());
        int seen = second.size();
        // A quiet 200 ms after stopScan shows no result arrives once scanning has stopped.
        Thread.sleep(200);
        assertEquals(seen, second.size());
    }
}
