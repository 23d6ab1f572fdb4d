/*
 * Turns scan events into Cordova results for one JavaScript callback. BleScan calls onDeviceFound
 * for each device and onScanStopped at the end. keepCallback chooses whether the callback stays
 * open for further devices, and success() closes it. setCallbackContext sends later results to
 * another callback.
 */
package cn.dordetia.jtassistant.help.lock;

import android.bluetooth.le.ScanResult;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.PluginResult;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 把扫描结果送回 JavaScript：每个设备一条 {"mac","name","rssi"}，扫描结束时 success()。
 */
public class ZKBleBlock {
    private final boolean keepCallback;
    private final int scanMode;
    private CallbackContext callbackContext;

    public ZKBleBlock(boolean keepCallback, int scanMode, CallbackContext callbackContext) {
        this.keepCallback = keepCallback;
        this.scanMode = scanMode;
        this.callbackContext = callbackContext;
    }

    public void setCallbackContext(CallbackContext callbackContext) {
        this.callbackContext = callbackContext;
    }

    int getScanMode() {
        return scanMode;
    }

    void onDeviceFound(ScanResult result) {
        JSONObject device = new JSONObject();
        try {
            device.put("mac", result.getDevice().getAddress());
            // In org.json a null name removes the key, so unnamed devices arrive without "name".
            device.put("name", result.getDevice().getName());
            device.put("rssi", result.getRssi());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        PluginResult pluginResult = new PluginResult(PluginResult.Status.OK, device);
        // Without keep, Cordova finishes the callback after this device and ignores later results.
        pluginResult.setKeepCallback(keepCallback);
        callbackContext.sendPluginResult(pluginResult);
    }

    void onScanStopped() {
        callbackContext.success();
    }
}
