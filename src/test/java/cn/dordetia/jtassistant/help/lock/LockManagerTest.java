/*
 * Tests LockManager's static jobs against a new lock for each test. setUp creates the lock's MAC
 * and stores a BleLockConnector for it in the static ProfessLockConnector.lockConnector before any
 * LockManager call is made. Each job reports through a CallBack, and into() adds both successes
 * and error strings to one list, so a failure shows up as a String where a response object is
 * expected. The first three jobs have finished by the time they return. Log pages arrive later, so
 * the test polls for them with waitFor.
 */
package cn.dordetia.jtassistant.help.lock;

import android.Manifest;

import cn.dordetia.jtnativeble.JTNativeBleTest;
import cn.jalsavel.lockprotocol.BleLockConnector;
import cn.jalsavel.lockprotocol.LockCommExchangeKeyResponse;
import cn.jalsavel.lockprotocol.LockCommGetLogResponse;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import lockstub.LockStandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** LockManager's jobs for its callers, against the lock's stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LockManagerTest {
    private String mac;

    @Before
    public void setUp() {
        // Without BLUETOOTH_CONNECT the connector could not connect to the lock.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        mac = JTNativeBleTest.newLock();
        ProfessLockConnector.lockConnector = BleLockConnector.create(RuntimeEnvironment.getApplication(), mac);
    }

    /**
     * Successes and errors go into the same list, so a later cast to a response type fails loudly
     * if a job reported an error instead.
     */
    private static CallBack<Object> into(final List<Object> results) {
        return new CallBack<Object>() {
            @Override
            public void successful(Object response) {
                results.add(response);
            }

            @Override
            public void RequestError(String error) {
                results.add(error);
            }
        };
    }

    /** Each page as the command bytes of its records. */
    private static String pages(List<Object> pages) {
        StringBuilder ret = new StringBuilder();
        for (Object page : pages) {
            ret.append("|");
            // The first byte of each record is the ID of the command that wrote it. For example,
            // an open writes 3.
            for (LockCommGetLogResponse.LogRecord r : ((LockCommGetLogResponse) page).getLogRecord()) ret.append(r.getLogBytes()[0]).append(" ");
        }
        return ret.toString();
    }

    @Test
    public void readMoreLogPagesFromTheOldestOrTheNewest() throws Exception {
        // The callbacks may add results from other threads, so the list must be thread-safe.
        List<Object> done = new CopyOnWriteArrayList<>();
        LockManager.openLock(new byte[]{1}, new byte[]{2}, into(done));
        LockManager.sysPwd(new byte[]{3}, into(done));
        LockManager.delKey(new byte[]{4}, into(done));
        // All three results are already in, so these jobs complete before they return.
        assertEquals(3, done.size());
        List<Object> oldest = new CopyOnWriteArrayList<>();
        // This reads from index 0, the oldest record, wanting 3 records in pages of 2. That gives
        // records 3 and 10, then the one left, 8.
        LockManager.readMoreLog(0, 3, 2, into(oldest));
        JTNativeBleTest.waitFor(oldest, 2);
        assertEquals("|3 10 |8 ", pages(oldest));
        List<Object> newest = new CopyOnWriteArrayList<>();
        // An index of -1 starts from the newest record, so the same three records come back in
        // reverse order.
        LockManager.readMoreLog(-1, 3, 2, into(newest));
        JTNativeBleTest.waitFor(newest, 2);
        assertEquals("|8 10 |3 ", pages(newest));
    }

    @Test
    public void ssKeyExchange() {
        List<Object> done = new CopyOnWriteArrayList<>();
        LockManager.ssKeyExchange(257, new byte[]{5, 6}, into(done));
        assertArrayEquals(new byte[]{0}, ((LockCommExchangeKeyResponse) done.get(0)).getValByKey(3));
        // 257 is 0x0101, so the value stored under key 1 reads as 1 whatever byte is checked.
        assertEquals(1, LockStandIn.at(mac).getStored(5).getByteVal(1));
        assertArrayEquals(new byte[]{5, 6}, LockStandIn.at(mac).getStored(5).getKLV(2).getVal());
    }
}
