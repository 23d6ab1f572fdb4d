/*
 * Keeps one simulated lock per upper-cased address listed in the stub.locks property, created on
 * first lookup and shared through a static map for the rest of the run. Its clock is an offset
 * from the system time, so setting the time with command 13 only moves that offset, and each log
 * record is the command byte followed by six clock bytes. Stored requests are kept per command ID,
 * together with their time and a count that commands 7 and 9 report. The battery reading falls one
 * percent per open: after 85 opens it reads 15 percent, 5150 and low flag 1.
 */
package lockstub;

import cn.jalsavel.lockprotocol.BitConverter;
import cn.jalsavel.lockprotocol.BriefDate;
import cn.jalsavel.lockprotocol.KLV;
import cn.jalsavel.lockprotocol.KLVList;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

/**
 * STAND-IN for the smart lock device, which these machines lack (not the lock's real firmware).
 * A lock is present at each MAC address in the system property "stub.locks" (comma separated).
 * It keeps its state (opens, clock, passwords, PINs, profiles, log) and answers each command from
 * it; ShadowLockGatt carries its frames over Robolectric's GATT, ShadowLockScanner advertises it.
 */
public class LockStandIn {
    public static final String DEFAULT_LOCKS = "AA:BB:CC:00:00:01";
    /** The stand-in's radio: connections and advertising happen on its own thread. */
    static final ScheduledExecutorService RADIO = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "lock-stand-in");
        t.setDaemon(true);
        return t;
    });
    private static final Map<String, LockStandIn> locks = new HashMap<>();

    public int connections;
    private boolean opened;
    private int opens;
    private byte[] lastOpener = new byte[0];
    private long clockOffset;
    private boolean dfu;
    private final Map<Integer, KLVList> stored = new HashMap<>();
    private final Map<Integer, byte[]> storedAt = new HashMap<>();
    private final Map<Integer, Integer> storedCount = new HashMap<>();
    private final List<byte[]> log = new ArrayList<>();

    private LockStandIn() {
        // A new lock's clock has never been set: it starts at 2000-01-01 00:00:00.
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(2000, Calendar.JANUARY, 1);
        clockOffset = c.getTimeInMillis() - System.currentTimeMillis();
    }

    public static List<String> addresses() {
        return Arrays.asList(System.getProperty("stub.locks", DEFAULT_LOCKS).toUpperCase().split(","));
    }

    /** The lock at that address, or null when none is there. */
    public static synchronized LockStandIn at(String address) {
        if (!addresses().contains(address.toUpperCase())) return null;
        LockStandIn lock = locks.get(address.toUpperCase());
        if (lock == null) {
            lock = new LockStandIn();
            locks.put(address.toUpperCase(), lock);
        }
        return lock;
    }

    public synchronized KLVList getStored(int cmdId) {
        return stored.get(cmdId);
    }

    /**
     * Answers one command. Commands that change the lock need the connection's session token
     * (key 0); without it they are refused with result code 1.
     */
    synchronized KLVList answer(short cmdId, KLVList req, boolean tokenValid) {
        KLVList rsp = new KLVList();
        byte[] v1 = val(req, 1);
        byte[] v2 = val(req, 2);
        boolean needsToken = cmdId == 3 || cmdId == 5 || cmdId == 8 || cmdId == 10 || cmdId == 19
                || cmdId == 22 || cmdId == 20 || (cmdId == 13 && v2.length > 0);
        if (needsToken && !tokenValid) {
            rsp.add((byte) (cmdId == 20 ? 1 : 3), (byte) 1);
            return rsp;
        }
        switch (cmdId) {
            case 3:
                opened = true;
                opens++;
                lastOpener = v1;
                record(cmdId);
                rsp.add((byte) 3, (byte) 0);
                rsp.add((byte) 4, v2);
                break;
            case 4:
                rsp.add((byte) 1, (byte) (opened ? 1 : 0));
                rsp.add((byte) 2, (byte) opens);
                rsp.add((byte) 3, lastOpener);
                rsp.add((byte) 4, clock());
                break;
            case 7:
                rsp.add((byte) 1, (byte) count(8));
                rsp.add((byte) 2, val(stored.get(8), 1));
                rsp.add((byte) 3, at(8));
                rsp.add((byte) 4, (byte) val(stored.get(8), 1).length);
                break;
            case 9:
                rsp.add((byte) 1, (byte) count(10));
                rsp.add((byte) 2, val(stored.get(10), 1));
                rsp.add((byte) 3, at(10));
                break;
            case 13:
                if (v2.length > 0) {
                    clockOffset = fromBriefDate(v1) - System.currentTimeMillis();
                    record(cmdId);
                }
                rsp.add((byte) 3, (byte) 0);
                rsp.add((byte) 4, v2);
                rsp.add((byte) 5, clock());
                break;
            case 14:
                int percent = Math.max(0, 100 - opens);
                rsp.add((byte) 1, (byte) percent);
                rsp.add((byte) 2, BitConverter.getBytes((short) (5000 + percent * 10)));
                rsp.add((byte) 3, (byte) (percent < 20 ? 1 : 0));
                break;
            case 16:
                rsp.add((byte) 1, "JTLock-HW1");
                rsp.add((byte) 2, dfu ? "DFU" : "1.0.0");
                rsp.add((byte) 3, (byte) 1);
                break;
            case 17:
                int start = BitConverter.toInt32(v2, 0);
                int wanted = BitConverter.toInt16(val(req, 3), 0);
                rsp.add((byte) 4, BitConverter.getBytes(log.size()));
                for (int i = start; i < start + wanted && i < log.size(); i++) {
                    rsp.add((byte) 5, log.get(v1[0] == 1 ? i : log.size() - 1 - i));
                }
                break;
            case 20:
                record(cmdId);
                rsp.add((byte) 1, (byte) (v1[0] == 1 || v1[0] == 2 ? 0 : 1));
                rsp.add((byte) 2, v1[0]);
                rsp.add((byte) 3, (byte) 0x81);
                rsp.add((byte) 4, BitConverter.getBytes((int) v1[1]));
                break;
            case 26:
                store(cmdId, req);
                rsp.add((byte) 1, (byte) 0);
                rsp.add((byte) 2, v1);
                break;
            case 22:
                dfu = true;
                record(cmdId);
                rsp.add((byte) 3, (byte) 0);
                break;
            case 19:
                store(cmdId, req);
                rsp.add((byte) 3, (byte) 0);
                rsp.add((byte) 4, at(cmdId));
                rsp.add((byte) 5, (byte) opens);
                rsp.add((byte) 6, v1);
                break;
            case 5:
            case 8:
            case 10:
                // Key exchange, PINs, system password: stored, key 1 echoed.
                store(cmdId, req);
                rsp.add((byte) 3, (byte) 0);
                rsp.add((byte) 4, v1);
                break;
            case 49:
            case 50:
                // Wi-Fi and IoT profiles.
                store(cmdId, req);
                rsp.add((byte) 1, (byte) 0);
                break;
        }
        return rsp;
    }

    private void store(int cmdId, KLVList req) {
        stored.put(cmdId, req);
        storedAt.put(cmdId, clock());
        storedCount.put(cmdId, count(cmdId) + 1);
        record(cmdId);
    }

    private int count(int cmdId) {
        Integer n = storedCount.get(cmdId);
        return n == null ? 0 : n;
    }

    private byte[] at(int cmdId) {
        byte[] t = storedAt.get(cmdId);
        return t == null ? new byte[0] : t;
    }

    /** A log record: the command that was done, then the lock's time. */
    private void record(int cmdId) {
        byte[] entry = new byte[7];
        entry[0] = (byte) cmdId;
        System.arraycopy(clock(), 0, entry, 1, 6);
        log.add(entry);
    }

    private byte[] clock() {
        return BriefDate.fromNature(new Date(System.currentTimeMillis() + clockOffset)).toProtocolByte();
    }

    private static long fromBriefDate(byte[] b) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(2000 + b[0], b[1] - 1, b[2], b[3], b[4], b[5]);
        return c.getTimeInMillis();
    }

    private static byte[] val(KLVList list, int key) {
        KLV klv = list == null ? null : list.getKLV(key);
        return klv == null ? new byte[0] : klv.getVal();
    }
}
