/*
 * Scans for Bluetooth LE devices to learn whether one address, or a set of addresses, is nearby,
 * and reports the outcome through a checkCallback. Each checkDevice call stores its target, mode
 * and callback in shared fields, then runs startScan on a single-thread executor. startScan queues
 * a timeout message and starts either the 5.0+ LE scanner or the legacy adapter scan. Results are
 * matched by one of two callbacks that follow the same rules. A match, the timeout or cancel leads
 * to stopScan, whose helpers send the final report based on checkMode, found, cancelled and
 * pending. Only one run's state is held at a time, so a new checkDevice call overwrites the
 * targets of a run still in progress.
 */
package cn.jalsavel.lockprotocol;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BleDetector {
    private final String tag = "BleDetector";
    /**
     * Volatile so that the double-checked lock in getInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile BleDetector instance;
    private BluetoothAdapter bluetoothAdapter;
    /**
     * 5.0 以下蓝牙扫描回调
     */
    private LeScanCallbackImpl leScanCallback;
    /**
     * 5.0 及以上蓝牙扫描器
     */
    private BluetoothLeScanner leScanner;
    /**
     * Built once in the constructor and given to both startScan and stopScan of the 5.0+ scanner,
     * since stopping needs the same callback object that started the scan.
     */
    private ScanCallback scanCallback;
    /**
     * 超时消息
     */
    private final int stateIdle = 1;
    /**
     * 单设备检测
     */
    private final int stateSingleCheck = 2;
    /**
     * 多设备检测
     */
    private final int stateMultiCheck = 3;

    /**
     * Holds stateSingleCheck or stateMultiCheck. Both scan callbacks and both stop helpers branch
     * on it, so it must be set before startScan runs.
     */
    private int checkMode;
    private checkCallback callback;
    private String deviceAddress;
    /**
     * Set only by a single-device match, so that the stop helpers do not send a failure after a
     * success was already reported.
     */
    private boolean found = false;
    /**
     * Set by cancel so that the stop helpers send no report at all; startScan clears it again.
     */
    private boolean cancelled = false;
    /**
     * Defaults to 15000 ms. The overloads taking timeOut overwrite it with seconds times 1000 (10
     * becomes 10000), and that value stays for later calls that pass no timeout.
     */
    private int timeoutMillis = 15 * 1000;
    private BLEDetectorType detectorType;
    /**
     * Filled with the caller's ids by addAll. Matching tests whether an address is a substring of
     * this list's upper-cased string form.
     */
    private List<String> deviceIdList = new ArrayList<>();
    /**
     * Holds the distinct listed addresses seen in BLEDetectorAnd mode; the whole list is reported
     * only when the scan stops.
     */
    private List<BleDeviceModel> foundDevices = new ArrayList<>();
    /**
     * Holds the addresses already reported in BLEDetectorOrManualStop mode, so each one is
     * reported once and the scan can end when all have been seen.
     */
    private List<BleDeviceModel> scannedDevices = new ArrayList<>();
    /**
     * 定时器
     */
    private Handler handler;
    /**
     * True from startScan until a match or cancel. In the two Or modes the stop helpers read it to
     * tell a timeout stop (true) from an early stop (false).
     */
    private boolean pending = true;
    private boolean searching = false;
    /**
     * Runs startScan off the calling thread; being single-threaded, queued starts run one after
     * another.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * Lazily creates the shared detector with double-checked locking. The first caller's thread
     * runs the constructor, so that thread needs a Looper for the internal Handler. The
     * constructor is public, so other instances with their own state can also exist.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static BleDetector getInstance() {
        if (instance == null) {
            synchronized (BluetoothLeScanner.class) {
                if (instance == null) {
                    instance = new BleDetector();
                }
            }
        }
        return instance;
    }

    /**
     * Checks one address with whatever timeoutMillis is currently set. The address is compared
     * case-insensitively against every scan result, so it must not be null.
     */
    public void checkDevice(final String address, checkCallback callback) {
        // The scan starts on the detector's single-thread executor once the fields below are set,
        // so this call returns right away and results arrive only through the callback.
        this.callback = callback;
        this.deviceAddress = address;
        this.checkMode = stateSingleCheck;
        // Cleared so that a match from an earlier run does not suppress this run's failure report.
        found = false;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                startScan();
            }
        });
    }

    /**
     * Checks several addresses in the given mode with the current timeoutMillis. All three lists
     * are emptied first, so nothing from an earlier run is counted.
     */
    public void checkDevice(BLEDetectorType detectorType, List<String> deviceIdList, checkCallback callback) {
        this.detectorType = detectorType;
        this.callback = callback;
        this.deviceIdList.clear();
        foundDevices.clear();
        scannedDevices.clear();

        // With an empty list the string form is "[]" and no real address matches. At timeout
        // BLEDetectorAnd then reports success with an empty list (0 equals 0), while the Or modes
        // report failure.
        this.deviceIdList.addAll(deviceIdList);
        this.checkMode = stateMultiCheck;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                startScan();
            }
        });
    }

    /**
     * Same as the two-argument form, but first sets the timeout in seconds; the new timeout also
     * applies to later calls.
     */
    public void checkDevice(final String address, int timeOut, checkCallback callback) {
        this.callback = callback;
        this.timeoutMillis = timeOut * 1000;
        this.deviceAddress = address;
        this.checkMode = stateSingleCheck;
        found = false;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                startScan();
            }
        });
    }

    /**
     * Multi-device form that also sets the timeout in seconds before the run.
     */
    public void checkDevice(BLEDetectorType detectorType, List<String> deviceIdList, int timeOut, checkCallback callback) {
        this.detectorType = detectorType;
        this.callback = callback;
        this.timeoutMillis = timeOut * 1000;
        this.deviceIdList.clear();
        foundDevices.clear();
        scannedDevices.clear();

        this.deviceIdList.addAll(deviceIdList);
        this.checkMode = stateMultiCheck;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                startScan();
            }
        });
    }

    /**
     * Builds the 5.0+ scan callback and the timeout Handler. The no-argument Handler binds to the
     * constructing thread's Looper, so timeouts are handled on that thread, and construction
     * throws on a thread without a Looper.
     */
    public BleDetector() {
        scanCallback = new ScanCallback() {
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onScanResult(int callbackType, ScanResult result) {
                Log.d(tag, result.getDevice().getAddress());
                // A single-device match reports success with one model and sets found. It clears
                // pending so the stop helper sends no failure, drops the queued timeout, then
                // stops scanning.
                if (checkMode == stateSingleCheck) {
                    if (isSameAddress(result.getDevice().getAddress(), deviceAddress)) {
                        List<BleDeviceModel> models = new ArrayList<>();
                        models.add(new BleDeviceModel(result.getDevice().getAddress(), result.getRssi()));
                        callback.onCheckResult(true, models);
                        found = true;
                        //监测到结束扫描
                        pending = false;
                        // Without removing the delayed message, the timeout would later call
                        // stopScan on whatever run is active by then.
                        handler.removeCallbacksAndMessages(null);
                        stopScan();
                    }
                }
                if (checkMode == stateMultiCheck) {
                    switch (detectorType) {
                        case BLEDetectorAnd:
                            // Membership is a case-insensitive substring test on the list's string
                            // form, so "AA:BB:CC:DD:EE:FF" matches inside "[aa:bb:cc:dd:ee:ff,
                            // 11:22:33:44:55:66]".
                            if (deviceIdList.toString().toUpperCase().contains(result.getDevice().getAddress().toUpperCase())) {
                                // The duplicate check looks for the upper-cased address in
                                // foundDevices' string form. Nothing is reported here; the result
                                // waits for the scan to stop.
                                if (!foundDevices.toString().contains(result.getDevice().getAddress().toUpperCase())) {
                                    foundDevices.add(new BleDeviceModel(result.getDevice().getAddress().toUpperCase(), result.getRssi()));
                                    Log.d(tag, foundDevices.toString());
                                }
                            }
                            break;
                        case BLEDetectorOrAutoStop:
                            // The first listed device seen ends the run with a single success.
                            if (deviceIdList.toString().toUpperCase().contains(result.getDevice().getAddress().toUpperCase())) {
                                List<BleDeviceModel> models = new ArrayList<>();
                                models.add(new BleDeviceModel(result.getDevice().getAddress(), result.getRssi()));
                                callback.onCheckResult(true, models);
                                //监测到结束扫描
                                pending = false;
                                handler.removeCallbacksAndMessages(null);
                                stopScan();
                            }
                            break;
                        case BLEDetectorOrManualStop:
                            if (deviceIdList.toString().toUpperCase().contains(result.getDevice().getAddress().toUpperCase())) {
                                // Each newly seen listed address is recorded and reported at once.
                                // Once the count of distinct addresses reaches the count of listed
                                // ids, the run stops without a failure report.
                                if (!scannedDevices.toString().contains(result.getDevice().getAddress().toUpperCase())) {
                                    scannedDevices.add(new BleDeviceModel(result.getDevice().getAddress().toUpperCase(), result.getRssi()));
                                    List<BleDeviceModel> models = new ArrayList<>();
                                    models.add(new BleDeviceModel(result.getDevice().getAddress(), result.getRssi()));
                                    callback.onCheckResult(true, models);

                                    // With three ids, the third distinct match gives 3 == 3 and
                                    // ends the scan before the timeout.
                                    if (scannedDevices.size() == deviceIdList.size()) {
                                        pending = false;
                                        handler.removeCallbacksAndMessages(null);
                                        stopScan();
                                    }
                                }
                            }
                            break;
                    }
                }
            }

            // Batched results only go to the superclass; matching happens solely in onScanResult.
            @Override
            public void onBatchScanResults(List<ScanResult> results) {
                super.onBatchScanResults(results);
            }

            //扫描失败回调
            @Override
            public void onScanFailed(int errorCode) {
                // The error code goes to onCheckFail, but the queued timeout is left in place, so
                // the timeout's stop may still send a failure result later.
                super.onScanFailed(errorCode);
                callback.onCheckFail(errorCode);
            }
        };

        /**
         * 初始化定时器
         */
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                try {
                    switch (msg.what) {
                        case stateIdle:
                            // The scan is stopped while pending is still true from startScan,
                            // which lets the Or modes report failure; afterwards pending is set
                            // back to true.
                            stopScan();
                            pending = true;
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
    }

    /**
     * startScan runs later on the executor, so right after checkDevice this can still return
     * false.
     */
    public boolean isSearching() {
        return searching;
    }
    /**
     * Stops the current run without any result: cancelled makes both stop helpers skip their
     * reports, and the queued timeout is dropped. The next checkDevice clears cancelled in
     * startScan.
     */
    public void cancel() {
        pending = false;
        cancelled = true;
        handler.removeCallbacksAndMessages(null);
        stopScan();
    }

    /**
     * Case-insensitive equality; both addresses must be non-null.
     */
    private boolean isSameAddress(String address1, String address2) {
        return address1.toUpperCase().equals(address2.toUpperCase());
    }

    /**
     * Runs on the executor thread. The timeout is queued before the scan starts, so even if
     * starting throws, the timeout still calls stopScan and a result is reported.
     */
    private void startScan() {
        try {
            // Each run starts with its report flags cleared, whatever an earlier run or cancel left.
            cancelled = false;
            pending = true;
            //同时开启定时器，超时没有搜索到设定的设备 上报失败结果
            handler.sendEmptyMessageDelayed(stateIdle, timeoutMillis);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {  //判断当前版本是否为5.0及以上
                Log.d(tag, "安卓版本5.0以上");
                // searching is set only after the start call returns; if startLollipopScan throws,
                // searching keeps its earlier value.
                startLollipopScan();
                searching = true;
            } else {
                Log.d(tag, "安卓版本5.0以下");
                startLegacyScan();
                searching = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called on a match, on timeout and by cancel. The version-specific helper sends the final
     * report before stopping the scanner, and searching is cleared only if that helper returns
     * normally.
     */
    private void stopScan() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Log.d(tag, "安卓版本5.0以上");
                stopLollipopScan();
                searching = false;

            } else {
                Log.d(tag, "安卓版本5.0以下");
                stopLegacyScan();
                searching = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void startLollipopScan() {
        // getBluetoothLeScanner returns null while Bluetooth is off, so the next line then throws
        // and startScan catches it.
        leScanner = BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner();
        leScanner.startScan(scanCallback);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void stopLollipopScan() {
        // The report is sent even when no scanner was obtained (Bluetooth off), so that the
        // timeout still ends the run.
        // Failure is reported only for a single-device check that neither matched nor was
        // cancelled.
        if (checkMode == stateSingleCheck && !found && !cancelled) {
            callback.onCheckResult(false, new ArrayList<BleDeviceModel>());
        }
        // BLEDetectorAnd succeeds only when every listed id was seen, and passes back whatever
        // was found either way. BLEDetectorOrAutoStop and BLEDetectorOrManualStop report an
        // empty failure only when stopped by timeout, because pending is still true then.
        if (checkMode == stateMultiCheck && !cancelled) {
            switch (detectorType) {
                case BLEDetectorAnd:
                    if (foundDevices.size() == deviceIdList.size()) {
                        // The live foundDevices list is passed, and the next multi-device
                        // checkDevice clears it.
                        callback.onCheckResult(true, foundDevices);
                    } else {
                        callback.onCheckResult(false, foundDevices);
                    }
                    break;
                case BLEDetectorOrAutoStop:
                case BLEDetectorOrManualStop:
                    if (pending) {
                        callback.onCheckResult(false, new ArrayList<BleDeviceModel>());
                    }
                    break;
            }
        }
        // leScanner keeps the scanner from the last successful start, so it is null only if no
        // 5.0+ scan has been started yet.
        if (leScanner != null) {
            leScanner.stopScan(scanCallback);
        }
        Log.d(tag, "停止扫描");
    }

    /**
     * Exceptions are caught here, so startScan still sets searching even when the legacy start
     * failed.
     */
    private void startLegacyScan() {
        try {
            bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            leScanCallback = new LeScanCallbackImpl();
            bluetoothAdapter.startLeScan(leScanCallback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike the 5.0+ path, nothing is reported when no legacy adapter was obtained. Otherwise the
     * reporting rules match stopLollipopScan, and the report is sent before stopLeScan.
     */
    private void stopLegacyScan() {
        try {
            if (bluetoothAdapter != null) {
                if (checkMode == stateSingleCheck && !found && !cancelled) {
                    callback.onCheckResult(false, new ArrayList<BleDeviceModel>());
                }
                if (checkMode == stateMultiCheck && !cancelled) {
                    switch (detectorType) {
                        case BLEDetectorAnd:
                            if (foundDevices.size() == deviceIdList.size()) {
                                callback.onCheckResult(true, foundDevices);
                            } else {
                                callback.onCheckResult(false, foundDevices);
                            }
                            break;
                        case BLEDetectorOrAutoStop:
                        case BLEDetectorOrManualStop:
                            if (pending) {
                                callback.onCheckResult(false, new ArrayList<BleDeviceModel>());
                            }
                            break;
                    }
                }
                Log.d(tag, "停止扫描");
                bluetoothAdapter.stopLeScan(leScanCallback);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 5.0 以下搜索回调
     */
    private class LeScanCallbackImpl implements BluetoothAdapter.LeScanCallback {
        /**
         * Legacy counterpart of onScanResult, with the same matching and stopping rules for each
         * mode; scanRecord is not read.
         */
        @Override
        public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
            Log.d(tag, device.getAddress());
            if (checkMode == stateSingleCheck) {
                if (isSameAddress(device.getAddress(), deviceAddress)) {
                    List<BleDeviceModel> models = new ArrayList<>();
                    models.add(new BleDeviceModel(device.getAddress(), rssi));
                    callback.onCheckResult(true, models);
                    found = true;
                    //监测到结束扫描
                    pending = false;
                    handler.removeCallbacksAndMessages(null);
                    stopScan();
                }
            }

            if (checkMode == stateMultiCheck) {
                switch (detectorType) {
                    case BLEDetectorAnd:
                        // Same case-insensitive substring test on deviceIdList's string form as in
                        // the 5.0+ callback.
                        if (deviceIdList.toString().toUpperCase().contains(device.getAddress().toUpperCase())) {
                            Log.d(tag, foundDevices.toString());
                            if (!foundDevices.toString().contains(device.getAddress().toUpperCase())) {
                                foundDevices.add(new BleDeviceModel(device.getAddress().toUpperCase(), rssi));
                            }
                        }
                        break;
                    case BLEDetectorOrAutoStop:
                        if (deviceIdList.toString().toUpperCase().contains(device.getAddress().toUpperCase())) {
                            List<BleDeviceModel> models = new ArrayList<>();
                            models.add(new BleDeviceModel(device.getAddress(), rssi));
                            callback.onCheckResult(true, models);
                            //监测到结束扫描
                            pending = false;
                            handler.removeCallbacksAndMessages(null);
                            stopScan();
                        }
                        break;
                    case BLEDetectorOrManualStop:
                        if (deviceIdList.toString().toUpperCase().contains(device.getAddress().toUpperCase())) {
                            //设备不在已扫描的列表中时记录并上报
                            if (!scannedDevices.toString().contains(device.getAddress().toUpperCase())) {
                                scannedDevices.add(new BleDeviceModel(device.getAddress().toUpperCase(), rssi));
                                List<BleDeviceModel> models = new ArrayList<>();
                                models.add(new BleDeviceModel(device.getAddress(), rssi));
                                callback.onCheckResult(true, models);

                                if (scannedDevices.size() == deviceIdList.size()) {
                                    pending = false;
                                    handler.removeCallbacksAndMessages(null);
                                    stopScan();
                                }
                            }
                        }
                        break;
                }
            }
        }
    }

    /**
     * onCheckResult can fire more than once per run. BLEDetectorOrManualStop sends one success per
     * new device and, if the timeout ends the run, a final failure with an empty list. onCheckFail
     * only carries the error code of a failed 5.0+ scan.
     */
    public interface checkCallback {
        void onCheckResult(Boolean success, List<BleDeviceModel> devices);

        void onCheckFail(int code);
    }

    /**
     * Chooses how a multi-device check matches and when it stops; single-address checks ignore it.
     */
    public enum BLEDetectorType {
        BLEDetectorAnd, //多个搜索，全部扫描到才OK
        BLEDetectorOrAutoStop, // 有一个扫描到就OK,自动停止扫描
        BLEDetectorOrManualStop //有一个扫描到就上报,同时记录，所有扫描到后自动停止
    }
}
