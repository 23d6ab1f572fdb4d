/*
 * Tests BleDetector's search modes against two advertising locks plus one absent MAC. Every
 * onCheckResult and onCheckFail call is logged as a line in reports, and devices print as
 * MAC(signal). The expected strings show lock1 at -50 and lock2 at -51. Real sleeps let
 * advertisements arrive, then idling the main looper for 20 seconds passes the detector's timeout,
 * so a test waits for searching to start and stop around each check. A new detector is built for
 * each test, except for the cancel test, which uses the shared instance.
 */
package cn.jalsavel.lockprotocol;

import android.Manifest;
import android.os.Looper;

import cn.dordetia.jtnativeble.JTNativeBleTest;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothAdapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** BleDetector's checks, against the locks' advertising stand-in. */
@RunWith(RobolectricTestRunner.class)
public class BleDetectorTest {
    private static final String ABSENT = "AA:BB:CC:DD:EE:FF";
    /**
     * Reports may be added from a scan thread, so the list is thread-safe.
     */
    private final List<String> reports = new CopyOnWriteArrayList<>();
    private final BleDetector.checkCallback callback = new BleDetector.checkCallback() {
        @Override
        public void onCheckResult(Boolean success, List<BleDeviceModel> devices) {
            reports.add(success + " " + devices);
        }

        @Override
        public void onCheckFail(int code) {
            reports.add("fail " + code);
        }
    };
    private String lock1;
    private String lock2;
    private BleDetector detector;

    @Before
    public void setUp() {
        // Scanning needs BLUETOOTH_SCAN; without it no lock would be seen.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_SCAN);
        lock1 = JTNativeBleTest.newLock();
        lock2 = JTNativeBleTest.newLock();
        // Each newLock call replaced the property with its own MAC, so both are listed here again,
        // lock1 first.
        System.setProperty("stub.locks", lock1 + "," + lock2);
        detector = new BleDetector();
    }

    private void awaitSearching(boolean searching) throws InterruptedException {
        // This polls every 10 ms for up to 2 seconds before asserting the searching state.
        for (int i = 0; i < 200 && detector.isSearching() != searching; i++) Thread.sleep(10);
        assertEquals(searching, detector.isSearching());
    }

    /** Lets the locks advertise a while, then passes the timeout. */
    private void timeOut() throws InterruptedException {
        awaitSearching(true);
        Thread.sleep(300);
        // Twenty seconds on the main looper's clock passes both the explicit 2-second timeouts and
        // the default one used by checks that pass no timeout.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        awaitSearching(false);
    }

    @Test
    public void singleFound() throws Exception {
        // The MAC is given in lower case yet matches, and the report shows it in upper case. A
        // single device found ends the search before the timeout.
        detector.checkDevice(lock1.toLowerCase(), callback);
        JTNativeBleTest.waitFor(reports, 1);
        awaitSearching(false);
        assertEquals("[true [" + lock1 + "(-50)]]", reports.toString());
    }

    @Test
    public void singleTimedOut() throws Exception {
        // Without Bluetooth no scan starts; the timeout still reports.
        ShadowBluetoothAdapter.setIsBluetoothSupported(false);
        // With no Bluetooth no scan starts, so the searching state cannot be awaited; the looper
        // is idled directly instead.
        detector.checkDevice(lock1, 2, callback);
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        ShadowBluetoothAdapter.setIsBluetoothSupported(true);
        detector.checkDevice(ABSENT, 2, callback);
        timeOut();
        assertEquals("[false [], false []]", reports.toString());
    }

    @Test
    public void andIsTrueOnlyWhenAllWereSeen() throws Exception {
        // In And mode one absent MAC makes the result false, but the report still lists the lock
        // that was seen.
        detector.checkDevice(BleDetector.BLEDetectorType.BLEDetectorAnd, Arrays.asList(lock2, ABSENT), 2, callback);
        timeOut();
        detector.checkDevice(BleDetector.BLEDetectorType.BLEDetectorAnd, Arrays.asList(lock1, lock2), callback);
        timeOut();
        assertEquals("[false [" + lock2 + "(-51)], true [" + lock1 + "(-50), " + lock2 + "(-51)]]", reports.toString());
    }

    @Test
    public void orAutoStopReportsTheFirstSeenAndStops() throws Exception {
        // OrAutoStop reports as soon as any listed lock is seen and stops without waiting for the
        // timeout.
        detector.checkDevice(BleDetector.BLEDetectorType.BLEDetectorOrAutoStop, Arrays.asList(ABSENT, lock2), 2, callback);
        JTNativeBleTest.waitFor(reports, 1);
        awaitSearching(false);
        // This waits 200 ms so any second report from the stopped search would show up in the
        // final list.
        Thread.sleep(200);
        detector.checkDevice(BleDetector.BLEDetectorType.BLEDetectorOrAutoStop, Arrays.asList(ABSENT), 2, callback);
        timeOut();
        assertEquals("[true [" + lock2 + "(-51)], false []]", reports.toString());
    }

    @Test
    public void orManualStopReportsEachNewlySeenThenTimesOut() throws Exception {
        // Two reports are awaited, one for each lock. The expected list shows lock1 reported first
        // although lock2 is listed first, so the order follows when locks are seen, not the list.
        detector.checkDevice(BleDetector.BLEDetectorType.BLEDetectorOrManualStop, Arrays.asList(lock2, lock1), 2, callback);
        JTNativeBleTest.waitFor(reports, 2);
        awaitSearching(false);
        // The same mode with an absent MAC reports lock1, then false at the timeout.
        detector.checkDevice(BleDetector.BLEDetectorType.BLEDetectorOrManualStop, Arrays.asList(lock1, ABSENT), callback);
        timeOut();
        assertEquals("[true [" + lock1 + "(-50)], true [" + lock2 + "(-51)], true [" + lock1 + "(-50)], false []]", reports.toString());
    }

    @Test
    public void cancelStopsWithoutReportAndTheNextCheckStillReports() throws Exception {
        detector = BleDetector.getInstance();
        detector.checkDevice(ABSENT, 2, callback);
        awaitSearching(true);
        // cancel() stops searching at once, and passing the timeout afterwards produces no report.
        detector.cancel();
        assertFalse(detector.isSearching());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        assertTrue(reports.isEmpty());
        // After a cancel the shared detector still runs and reports a new check.
        detector.checkDevice(ABSENT, callback);
        timeOut();
        assertEquals("[false []]", reports.toString());
    }
}
