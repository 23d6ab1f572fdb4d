/*
 * Runs one shared Bluetooth LE scan and passes every result to the ZKBleBlock set last.
 * getInstance builds the singleton once and swaps in the given block on each call, so a new caller
 * takes over all later results. doScan scans with no filter in the block's scan mode; stopScan
 * reports the end to the block even when no scanner was started.
 */
package cn.dordetia.jtassistant.help.lock;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;

/**
 * 蓝牙 LE 扫描（单例），每个扫描结果交给当前的 ZKBleBlock。
 */
public class BleScan {
    private static BleScan instance;
    private ZKBleBlock zkBleBlock;
    private BluetoothLeScanner leScanner;

    /**
     * A single callback object, so stopScan can name the same one that startScan registered.
     */
    private final ScanCallback scanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            zkBleBlock.onDeviceFound(result);
        }
    };

    private BleScan(ZKBleBlock zkBleBlock) {
        this.zkBleBlock = zkBleBlock;
    }

    public static synchronized BleScan getInstance(ZKBleBlock zkBleBlock) {
        if (instance == null) {
            instance = new BleScan(zkBleBlock);
        }
        instance.zkBleBlock = zkBleBlock;
        return instance;
    }

    public void setZkBleBlock(ZKBleBlock zkBleBlock) {
        this.zkBleBlock = zkBleBlock;
    }

    public void doScan() {
        leScanner = BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner();
        ScanSettings settings = new ScanSettings.Builder().setScanMode(zkBleBlock.getScanMode()).build();
        leScanner.startScan(null, settings, scanCallback);
    }

    public void stopScan() {
        if (leScanner != null) {
            leScanner.stopScan(scanCallback);
        }
        zkBleBlock.onScanStopped();
    }
}
