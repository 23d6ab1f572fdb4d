/*
 * Acts as a Cordova plugin that lets the JavaScript side check and enable Bluetooth, start and
 * stop a BLE scan, and send lock commands to a device chosen by MAC address. execute maps each
 * action name to a private handler. sendData parses the command JSON into a SendDataBean, replaces
 * the shared static ProfessLockConnector.lockConnector with a connector for that MAC, and then
 * switches on commandId to a handler. The handler takes its arguments from the kvs list and calls
 * LockManager with a CallBack. Each CallBack turns the lock's reply into a JSON object with mac,
 * commandId and a kvs array of hex strings, or an error object, and completes the Cordova
 * callback. The scan handlers share the zkBleBlock and bleScan fields, which are built once and
 * then rebound to the newest callback context.
 */
package cn.dordetia.jtnativeble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.ScanSettings;
import android.content.Intent;
import android.util.Log;

import cn.dordetia.jtassistant.help.lock.BleScan;
import cn.dordetia.jtassistant.help.lock.CallBack;
import cn.dordetia.jtassistant.help.lock.FileUtil;
import cn.dordetia.jtassistant.help.lock.LockManager;
import cn.dordetia.jtassistant.help.lock.ProfessLockConnector;
import cn.dordetia.jtassistant.help.lock.SendDataBean;
import cn.dordetia.jtassistant.help.lock.ZKBleBlock;
import cn.jalsavel.lockprotocol.BitConverter;
import cn.jalsavel.lockprotocol.BleLockConnector;
import cn.jalsavel.lockprotocol.LockCommEnterDFUstateResponse;
import cn.jalsavel.lockprotocol.LockCommGetLogResponse;
import cn.jalsavel.lockprotocol.LockCommGetPinInfoResponse;
import cn.jalsavel.lockprotocol.LockCommGetPowerResponse;
import cn.jalsavel.lockprotocol.LockCommGetPwdInfoResponse;
import cn.jalsavel.lockprotocol.LockCommGetStatusResponse;
import cn.jalsavel.lockprotocol.LockCommGetVerResponse;
import cn.jalsavel.lockprotocol.LockCommOpenResponse;
import cn.jalsavel.lockprotocol.LockCommSyncPINsResponse;
import cn.jalsavel.lockprotocol.LockCommSyncPwdResponse;
import cn.jalsavel.lockprotocol.LockCommSyncTimeResponse;

import com.alibaba.fastjson.JSON;

import java.util.List;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The instance fields keep the scan objects alive between execute calls on this plugin instance,
 * so later start and stop calls reuse them.
 */
public class JTNativeBle extends CordovaPlugin {
    /**
     * Set on the first startScan or stopScan call and kept afterwards. Each later call hands it
     * the current zkBleBlock, so scan output follows the newest callback context.
     */
    BleScan bleScan;
    /**
     * Built once with true and SCAN_MODE_BALANCED. After that only its callback context is
     * swapped, so its other settings never change during the plugin's life.
     */
    ZKBleBlock zkBleBlock;

    /**
     * Reads any argument from position 0 of args. getString and getJSONObject throw JSONException
     * when that position is missing or has the wrong type, and the exception leaves execute.
     * Returning false for a name not listed tells Cordova that the action is not handled here.
     */
    @Override
    public boolean execute(String action, JSONArray args, final CallbackContext callbackContext) throws JSONException {
        // Echo action: its one string argument goes straight back to the caller.
        if (action.equals("coolMethod")) {
            String message = args.getString(0);
            this.coolMethod(message, callbackContext);
            return true;
        } else if (action.equals("bleState")) {
            this.bleState(callbackContext);
            return true;
        } else if (action.equals("sendData")) {
            // The whole command object, holding mac, commandId and kvs, is passed on as is to
            // sendData.
            JSONObject dataObj = args.getJSONObject(0);
            this.sendData(dataObj, callbackContext);
            return true;
        } else if (action.equals("disconnect")) {
            // Only the MAC string is taken for disconnect.
            String mac = args.getString(0);
            this.disconnect(mac, callbackContext);
            return true;
        } else if (action.equals("startScan")) {
            this.startScan(callbackContext);
            return true;
        } else if (action.equals("stopScan")) {
            this.stopScan(callbackContext);
            return true;
        } else if (action.equals("enterDFUstate")) {
            // enterDFUstate reads only the "key" field of this object. Unlike sendData, it does
            // not replace ProfessLockConnector.lockConnector.
            JSONObject dfuObj = args.getJSONObject(0);
            this.enterDFUstate(dfuObj, callbackContext);
            return true;
        }
        return false;
    }

    /**
     * Succeeds with the same string when it is non-null and non-empty. Null or "" finishes the
     * callback with an error instead.
     */
    private void coolMethod(String message, CallbackContext callbackContext) {
        if (message != null && message.length() > 0) {
            callbackContext.success(message);
        } else {
            callbackContext.error("Expected one non-empty string argument.");
        }
    }

    /**
     * Builds a new connector for this MAC and stores it in the shared static field before
     * disconnecting it, so whatever connector sendData set earlier is replaced. No result is sent
     * to callbackContext here.
     */
    private void disconnect(String mac, CallbackContext callbackContext) {
        ProfessLockConnector.lockConnector = BleLockConnector.create(
                cordova.getActivity().getApplicationContext(),
                mac
        );
        ProfessLockConnector.lockConnector.disconnect();
    }

    /**
     * Ends with an error only when the phone has no adapter. A disabled adapter brings up the
     * system enable prompt, but startActivityForResult returns at once, so the scan below is
     * started without waiting for the user's answer.
     */
    private void startScan(CallbackContext callbackContext) {
        BluetoothAdapter blueadapter = BluetoothAdapter.getDefaultAdapter();
        if (blueadapter == null) {
            callbackContext.error("手机没有蓝牙模块");
            return;
        }
        if (!blueadapter.isEnabled()) { //如果没有打开蓝牙，要打开
            Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            cordova.getActivity().startActivityForResult(intent,999);
        }
        if (zkBleBlock == null) { // 未实例化时创建
            zkBleBlock = new ZKBleBlock(true, ScanSettings.SCAN_MODE_BALANCED,callbackContext);
        } else {  //已实例化过了，更新回调
            zkBleBlock.setCallbackContext(callbackContext);
        }
        // BleScan.getInstance is called only while the field is null. Afterwards the same scanner
        // only receives the zkBleBlock that now holds this call's callback context.
        if (bleScan == null) {
            bleScan = BleScan.getInstance(zkBleBlock);
        } else {
            bleScan.setZkBleBlock(zkBleBlock);   //bleScan 已实例化
        }
        // doScan runs only after both objects point at this call's callbackContext.
        bleScan.doScan();
    }

    /**
     * Builds or rebinds zkBleBlock and bleScan the same way as startScan, so stopping works even
     * if no scan was ever started. This call's callbackContext becomes the one held by zkBleBlock.
     * Unlike startScan, there is no adapter check here.
     */
    private void stopScan(CallbackContext callbackContext) {
        if (zkBleBlock == null) {
            zkBleBlock = new ZKBleBlock(true, ScanSettings.SCAN_MODE_BALANCED,callbackContext);
        } else {
            zkBleBlock.setCallbackContext(callbackContext);
        }

        if (bleScan == null) {
            bleScan = BleScan.getInstance(zkBleBlock);
        } else {
            bleScan.setZkBleBlock(zkBleBlock);
        }
        bleScan.stopScan();
    }
    /**
     * Returns whether Bluetooth is on. When there is no adapter, it also finishes the callback
     * with an error and returns false, and bleState detects this through isFinished.
     */
    private boolean isBleEnable(CallbackContext callbackContext) {
        BluetoothAdapter blueadapter = BluetoothAdapter.getDefaultAdapter();
        if (blueadapter == null) {
            callbackContext.error("手机没有蓝牙模块");
            return false;
        }
        return blueadapter.isEnabled();
    }

    private void bleState(CallbackContext callbackContext) {
        boolean result = this.isBleEnable(callbackContext);
        // The no-adapter case has already sent an error. Sending a second result on a finished
        // context is avoided by returning here.
        if (callbackContext.isFinished()) {
            return;
        }
        // When Bluetooth is off, the enable prompt is shown, but the reply below still carries
        // false. It reflects the state when the call was made, not the user's later choice.
        if (!result) {
            Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            cordova.getActivity().startActivityForResult(intent,999);
        }
        // The boolean goes back as an OK result, so JavaScript receives true or false in its
        // success handler, and false never arrives as an error.
        PluginResult pluginResult = new PluginResult(PluginResult.Status.OK, result);
        callbackContext.sendPluginResult(pluginResult);
    }

    /**
     * The log line uses optString, so a missing mac or commandId prints as empty instead of
     * throwing.
     */
    private void sendData(JSONObject dataObj, CallbackContext callbackContext) throws JSONException {
        Log.d("ZK-sendData", "mac: " + dataObj.optString("mac") + ", commandId: " + dataObj.optString("commandId"));
        // fastjson maps the fields by name onto SendDataBean, including the kvs list of key/value
        // entries that the handlers below scan.
        SendDataBean sendDataBean = JSON.parseObject(dataObj.toString(), SendDataBean.class);
        // The shared static connector is replaced for this MAC before any handler runs, unlike in
        // disconnect, with the activity as its context. A later sendData or disconnect for another
        // MAC replaces it again.
        ProfessLockConnector.lockConnector = BleLockConnector.create(
                this.cordova.getActivity(),
                sendDataBean.getMac());
        // commandId picks the handler. An id not listed here, such as 5 or 15, matches no case, so
        // no result is sent and the JavaScript callback gets no answer.
        switch (sendDataBean.getCommandId()) {
            case 3:  //开锁
                this.openLock(sendDataBean, callbackContext);
                break;
            case 4:  //查锁状态
                this.getLockStatus(sendDataBean, callbackContext);
                break;
            case 7:  //查询有效密码
                this.getPINInfo(sendDataBean, callbackContext);
                break;
            case 8:  //删除密码
                this.delKey(sendDataBean, callbackContext);
                break;
            case 9:  //查询系统密码信息
                this.getPwdInfo(sendDataBean, callbackContext);
                break;
            case 10:  //设置系统密码
                this.sysPwd(sendDataBean, callbackContext);
                break;
            case 13:  //校准时间 校时
                this.lockTiming(sendDataBean, callbackContext);
                break;
            case 14:  //查询电量
                this.getPower(sendDataBean, callbackContext);
                break;
            case 16:  //查询锁具的版本
                this.getLockVar(sendDataBean, callbackContext);
                break;
            case 17:  //读锁具日志（起始、区间）
                this.readLog(sendDataBean, callbackContext);
                break;

        }
    }

    /**
     * Scans the kvs list: key 1 gives the device id as hex, decoded to bytes, and key 2 gives the
     * command key. A later entry with the same key overwrites an earlier one, and other keys are
     * ignored. Without a key 2 entry cmdKey stays "", and substring(48) throws
     * StringIndexOutOfBoundsException before LockManager is reached.
     */
    private void openLock(final SendDataBean sendDataBean, final CallbackContext callbackContext) throws JSONException {
        byte[] deviceId = new byte[16];
        String cmdKey = "";
        List<SendDataBean.KvsBean> kvsBeanList = sendDataBean.getKvs();
        // A value written as ["ABC"] loses its leading [" and trailing "] and becomes ABC. A plain
        // ABC passes through unchanged.
        for (SendDataBean.KvsBean kvsBean : kvsBeanList) {
            if (kvsBean.getKey() == 1)
                deviceId = BitConverter.fromHexString(kvsBean.getValue());
            else if (kvsBean.getKey() == 2)
                cmdKey = kvsBean.getValue().replace("[\"","").replace("\"]","") ;
        }

        // Only the length of the command key is logged, not its content.
        Log.d("openLock", "cmdKey length: " + cmdKey.length());

        // 前 48 个字符之后为 Base64 编码的指令密钥
        byte[] value = FileUtil.decodeBase64(cmdKey.substring(48));

        // openLock itself sends nothing to JavaScript. callbackContext is completed only from the
        // CallBack's successful or RequestError method.
        LockManager.openLock(deviceId, value, new CallBack<LockCommOpenResponse>() {
            @Override
            public void successful(LockCommOpenResponse lockCommOpenResponse) {
                JSONObject result = new JSONObject();
                JSONArray jsonArray = new JSONArray();
                JSONObject set1 = new JSONObject();
                JSONObject set2 = new JSONObject();

                try {
                    set1.put("key", 3);
                    // Response fields 3 and 4 are copied as hex strings under the same key
                    // numbers, so JavaScript sees kvs as [{key:3,value:...},{key:4,value:...}].
                    set1.put("value", BitConverter.toHexString(lockCommOpenResponse.getValByKey(3), ""));
                    set2.put("key", 4);
                    set2.put("value", BitConverter.toHexString(lockCommOpenResponse.getValByKey(4), ""));
                    jsonArray.put(set1);
                    jsonArray.put(set2);

                    result.put("mac", sendDataBean.getMac());
                    result.put("commandId", lockCommOpenResponse.getCmdId());
                    result.put("kvs", jsonArray);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Log.d("openLock", result.toString());

                callbackContext.success(result);
            }

            @Override
            public void RequestError(String error) {
                JSONObject result = new JSONObject();
                try {
                    // The error text is wrapped as {"message": error}, so the JavaScript error
                    // handler receives an object rather than a bare string.
                    result.put("message", error);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // 返回报错信息
                callbackContext.error(result);

            }
        });
    }

    //读锁具日志（起始、区间）
    private void readLog(SendDataBean sendDataBean, final CallbackContext callbackContext) throws JSONException {
        // Collects four kvs values as hex strings: key 1 into dataIndex, key 2 into dataAmount,
        // key 3 into limiteTime and key 4 into adminCode. Any key missing from the list leaves its
        // string as "".
        String dataIndex = "";
        String dataAmount = "";
        String limiteTime = "";
        String adminCode = "";
        List<SendDataBean.KvsBean> kvsBeanList = sendDataBean.getKvs();
        for (SendDataBean.KvsBean kvsBean : kvsBeanList) {
            if (kvsBean.getKey() == 1)
                dataIndex = kvsBean.getValue();
            else if (kvsBean.getKey() == 2)
                dataAmount = kvsBean.getValue();
            else if (kvsBean.getKey() == 3)
                limiteTime = kvsBean.getValue();
            else if (kvsBean.getKey() == 4)
                adminCode = kvsBean.getValue();
        }

        Log.d("readLog", dataIndex + "-" + dataAmount + "-" + limiteTime+ "-" + adminCode);
        // Only the first decoded byte of dataIndex sets queryDir. For example "01FF" decodes to
        // two bytes and only the first one is used, so dataIndex must hold at least one hex byte,
        // or indexing [0] fails.
        int queryDir =      BitConverter.byteToInt(BitConverter.fromHexString(dataIndex)[0]);
        // queryMaxCount comes from the first byte of key 3 (limiteTime), not from key 2.
        int queryMaxCount = BitConverter.byteToInt(BitConverter.fromHexString(limiteTime)[0]);
        // startPoint is the value toInt32 reads at offset 0 of the key 4 bytes.
        int startPoint =    BitConverter.toInt32(BitConverter.fromHexString(adminCode),0);
        Log.d("readLog", queryDir + "-" + startPoint + "-" + queryMaxCount);

        // The arguments go in the order direction, start point, maximum count, which differs from
        // the order they are logged in above.
        LockManager.readLog(queryDir,startPoint,queryMaxCount, new CallBack<LockCommGetLogResponse>() {
            @Override
            public void successful(LockCommGetLogResponse lockCommGetLogResponse) {
                JSONObject result = new JSONObject();
                JSONArray jsonArray = new JSONArray();
                JSONObject set1 = new JSONObject();

                try {
                    set1.put("key", 4);
                    // Response field 4 comes first, then one key 5 entry per log record in the
                    // order getLogRecord returns them. For example, two records give kvs of three
                    // entries: key 4, key 5, key 5.
                    set1.put("value", BitConverter.toHexString(lockCommGetLogResponse.getValByKey(4), ""));
                    jsonArray.put(set1);

                    List<LockCommGetLogResponse.LogRecord> logList = lockCommGetLogResponse.getLogRecord();
                    for (LockCommGetLogResponse.LogRecord curLog : logList) {
                        // Each record is logged in hex before its JSON entry is built. A
                        // JSONException on any record stops the loop, and the records added so far
                        // are still sent.
                        Log.d("日志内容",BitConverter.toHexString(curLog.getLogBytes()));
                        JSONObject logObj = new JSONObject();
                        logObj.put("key", 5);
                        logObj.put("value", BitConverter.toHexString(curLog.getLogBytes()));
                        jsonArray.put(logObj);
                    }

                    result.put("mac", sendDataBean.getMac());
                    result.put("commandId", lockCommGetLogResponse.getCmdId());
                    result.put("kvs", jsonArray);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Log.d("readLog", result.toString());

                callbackContext.success(result);
            }

            @Override
            public void RequestError(String error) {
                // The error is wrapped in a message object, as in openLock.
                JSONObject result = new JSONObject();
                try {
                    result.put("message", error);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // 返回报错信息
                callbackContext.error(result);

            }
        });
    }

    //跳转到DFU状态
    private void enterDFUstate(JSONObject dfu, final CallbackContext callbackContext) throws JSONException {
        // getString throws JSONException when "key" is absent. Bracket stripping works as in
        // openLock, and the stripped string must be at least 48 characters long for substring(48).
        String cmdKey = dfu.getString("key").replace("[\"","").replace("\"]","") ;
        Log.d("lockTiming", "cmdKey length: " + cmdKey.length());

        // The bytes decoded after the 48-character prefix are the only input sent for the DFU
        // switch.
        byte[] value = FileUtil.decodeBase64(cmdKey.substring(48));

        // On success the callback gets no payload. On failure the error string is passed as is,
        // not wrapped in a message object as the other handlers do.
        LockManager.enterDFUstate(value, new CallBack<LockCommEnterDFUstateResponse>() {
            @Override
            public void successful(LockCommEnterDFUstateResponse response) {
                callbackContext.success();
            }

            @Override
            public void RequestError(String error) {
                // 返回报错信息
                callbackContext.error(error);

            }
        });
    }

    //获取锁时间
    private void getLockTime(final SendDataBean sendDataBean, final CallbackContext callbackContext) {
        // Called only from lockTiming when no command key was given. It sends no key bytes, only
        // the request itself.
        LockManager.getLockTime(new CallBack<LockCommSyncTimeResponse>() {
            @Override
            public void successful(LockCommSyncTimeResponse lockCommSyncTimeResponse) {
                JSONObject result = new JSONObject();
                JSONArray jsonArray = new JSONArray();
                JSONObject set1 = new JSONObject();
                JSONObject set2 = new JSONObject();
                JSONObject set3 = new JSONObject();

                try {
                    set1.put("key", 3);
                    // Fields 3, 4 and 5 are returned, the same shape as the lockTiming success
                    // reply, so JavaScript can read either reply the same way.
                    set1.put("value", BitConverter.toHexString(lockCommSyncTimeResponse.getValByKey(3), ""));
                    set2.put("key", 4);
                    set2.put("value", BitConverter.toHexString(lockCommSyncTimeResponse.getValByKey(4), ""));
                    set3.put("key", 5);
                    set3.put("value", BitConverter.toHexString(lockCommSyncTimeResponse.getValByKey(5), ""));
                    jsonArray.put(set1);
                    jsonArray.put(set2);
                    jsonArray.put(set3);

                    result.put("mac", sendDataBean.getMac());
                    result.put("commandId", lockCommSyncTimeResponse.getCmdId());
                    result.put("kvs", jsonArray);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // 返回锁的时间
                Log.d("getLockTime", result.toString()+"-"+lockCommSyncTimeResponse.getValByKey(5));

                callbackContext.success(result);
            }

            @Override
            public void RequestError(String error) {
                JSONObject result = new JSONObject();
                try {
                    result.put("message", error);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // 返回报错信息
                callbackContext.error(result);

            }
        });
    }

    //查询系统密码信息
    private void getPwdInfo(final SendDataBean sendDataBean, final CallbackContext callbackContext) {
        // Reads nothing from the kvs list, so any kvs sent with commandId 9 are ignored.
        LockManager.getPwdInfo(new CallBack<LockCommGetPwdInfoResponse>() {
            @Override
            public void successful(LockCommGetPwdInfoResponse lockCommGetPwdInfoResponse) {
                JSONObject result = new JSONObject();
                JSONArray jsonArray = new JSONArray();
                JSONObject set1 = new JSONObject();
                JSONObject set2 = new JSONObject();
                JSONObject set3 = new JSONObject();

                try {
                    // Fields 1 to 3 of the reply are copied as hex under the same key numbers.
                    set1.put("key", 1);
                    set1.put("value", BitConverter.toHexString(lockCommGetPwdInfoResponse.getValByKey(1), ""));
                    set2.put("key", 2);
                    set2.put("value", BitConverter.toHexString(lockCommGetPwdInfoResponse.getValByKey(2), ""));
                    set3.put("key", 3);
                    set3.put("value", BitConverter.toHexString(lockCommGetPwdInfoResponse.getValByKey(3), ""));
                    jsonArray.put(set1);
                    jsonArray.put(set2);
                    jsonArray.put(set3);

                    result.put("mac", sendDataBean.getMac());
                    result.put("commandId", lockCommGetPwdInfoResponse.getCmdId());
                    result.put("kvs", jsonArray);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Log.d("getPwdInfo", result.toString());

                callbackContext.success(result);
            }

            @Override
            public void RequestError(String error) {
                JSONObject result = new JSONObject();
                try {
                    result.put("message", error);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // 返回报错信息
                callbackContext.error(result);

            }
        });
    }

    //查询有效密码
    private void getPINInfo(final SendDataBean sendDataBean, final CallbackContext callbackContext) {
        // Takes no kvs input.
        LockManager.getPINInfo(new CallBack<LockCommGetPinInfoResponse>() {
            @Override
            public void successful(LockCommGetPinInfoResponse lockCommGetPinInfoResponse) {
                JSONObject result = new JSONObject();
                JSONArray jsonArray = new JSONArray();
                JSONObject set1 = new JSONObject();
                JSONObject set2 = new JSONObject();
                JSONObject set3 = new JSONObject();
                JSONObject set4 = new JSONObject();

                try {
                    // Fields 1 to 4 are returned in key order.
                    set1.put("key", 1);
                    set1.put("value", BitConverter.toHexString(lockCommGetPinInfoResponse.getValByKey(1), ""));
                    set2.put("key", 2);
                    set2.put("value", BitConverter.toHexString(lockCommGetPinInfoResponse.getValByKey(2), ""));
                    set3.put("key", 3);
                    set3.put("value", BitConverter.toHexString(lockCommGetPinInfoResponse.getValByKey(3), ""));
                    set4.put("key", 4);
                    set4.put("value", BitConverter.toHexString(lockCommGetPinInfoResponse.getValByKey(4), ""));
                    jsonArray.put(set1);
                    jsonArray.put(set2);
                    jsonArray.put(set3);
                    jsonArray.put(set4);

                    result.put("mac", sendDataBean.getMac());
                    result.put("commandId", lockCommGetPinInfoResponse.getCmdId());
                    result.put("kvs", jsonArray);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Log.d("getPwdInfo", result.toString());

                callbackContext.success(result);
            }

            @Override
            public void RequestError(String error) {
                JSONObject result = new JSONObject();
                try {
                    result.put("message", error);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // 返回报错信息
                callbackContext.error(result);

            }
        });
    }

    //查询锁状态
    private void getLockStatus(final SendDataBean sendDataBean, final CallbackContext callbackContext) {
        // Takes no kvs input.
        LockManager.getLockStatus(new CallBack<LockCommGetStatusResponse>() {
            @Override
            public void successful(LockCommGetStatusResponse getStatusResp) {
                JSONObject result = new JSONObject();
                JSONArray jsonArray = new JSONArray();
                JSONObject set1 = new JSONObject();
                JSONObject set2 = new JSONObject();
                JSONObject set3 = new JSONObject();
                JSONObject set4 = new JSONObject();

                try {
                    // Fields 1 to 4 of the status reply are returned in key order, each as a hex
                    // string.
                    set1.put("key", 1);
                    set1.put("value", BitConverter.toHexString(getStatusResp.getValByKey(1), ""));
                    set2.put("key", 2);
                    set2.put("value", BitConverter.toHexString(getStatusResp.getValByKey(2), ""));
                    set3.put("key", 3);
                    set3.put("value", BitConverter.toHexString(getStatusResp.getValByKey(3), ""));
                    set4.put("key", 4);
                    set4.put("value", BitConverter.toHexString(getStatusResp.getValByKey(4), ""));
                    jsonArray.put(set1);
                    jsonArray.put(set2);
                    jsonArray.put(set3);
                    jsonArray.put(set4);

                    result.put("mac", sendDataBean.getMac());
                    result.put("commandId", getStatusResp.getCmdId());
                    result.put("kvs", jsonArray);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Log.d("getPwdInfo", result.toString());

                callbackContext.success(result);
            }

            @Override
            public void RequestError(String error) {
                JSONObject result = new JSONObject();
                try {
                    result.put("message", error);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // 返回报错信息
                callbackContext.error(result);

            }
        });
    }

    ////查询电量
    private void getPower(final SendDataBean sendDataBean, final CallbackContext callbackContext) {
        // Takes no kvs input.
        LockManager.getPower(new CallBack<LockCommGetPowerResponse>() {
            @Override
            public void successful(LockCommGetPowerResponse lockCommGetPowerResponse) {
                JSONObject result = new JSONObject();
                JSONArray jsonArray = new JSONArray();
                JSONObject set1 = new JSONObject();
                JSONObject set2 = new JSONObject();
                JSONObject set3 = new JSONObject();

                try {
                    // Fields 1 to 3 are returned, each as a hex string.
                    set1.put("key", 1);
                    set1.put("value", BitConverter.toHexString(lockCommGetPowerResponse.getValByKey(1), ""));
                    set2.put("key", 2);
                    set2.put("value", BitConverter.toHexString(lockCommGetPowerResponse.getValByKey(2), ""));
                    set3.put("key", 3);
                    set3.put("value", BitConverter.toHexString(lockCommGetPowerResponse.getValByKey(3), ""));
                    jsonArray.put(set1);
                    jsonArray.put(set2);
                    jsonArray.put(set3);

                    result.put("mac", sendDataBean.getMac());
                    result.put("commandId", lockCommGetPowerResponse.getCmdId());
                    result.put("kvs", jsonArray);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Log.d("getPwdInfo", result.toString());

                callbackContext.success(result);
            }

            @Override
            public void RequestError(String error) {
                JSONObject result = new JSONObject();
                try {
                    result.put("message", error);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // 返回报错信息
                callbackContext.error(result);

            }
        });
    }

    //查询锁具的版本
    private void getLockVar(final SendDataBean sendDataBean, final CallbackContext callbackContext) {
        // Takes no kvs input.
        LockManager.getLockVar(new CallBack<LockCommGetVerResponse>() {
            @Override
            public void successful(LockCommGetVerResponse lockCommGetVerResponse) {
                JSONObject result = new JSONObject();
                JSONArray jsonArray = new JSONArray();
                JSONObject set1 = new JSONObject();
                JSONObject set2 = new JSONObject();
                JSONObject set3 = new JSONObject();

                try {
                    // Fields 1 to 3 of the version reply are returned as hex.
                    set1.put("key", 1);
                    set1.put("value", BitConverter.toHexString(lockCommGetVerResponse.getValByKey(1), ""));
                    set2.put("key", 2);
                    set2.put("value", BitConverter.toHexString(lockCommGetVerResponse.getValByKey(2), ""));
                    set3.put("key", 3);
                    set3.put("value", BitConverter.toHexString(lockCommGetVerResponse.getValByKey(3), ""));
                    jsonArray.put(set1);
                    jsonArray.put(set2);
                    jsonArray.put(set3);

                    result.put("mac", sendDataBean.getMac());
                    result.put("commandId", lockCommGetVerResponse.getCmdId());
                    result.put("kvs", jsonArray);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Log.d("getPwdInfo", result.toString());

                callbackContext.success(result);
            }

            @Override
            public void RequestError(String error) {
                JSONObject result = new JSONObject();
                try {
                    result.put("message", error);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // 返回报错信息
                callbackContext.error(result);

            }
        });
    }

    ////设置系统密码
    private void sysPwd(final SendDataBean sendDataBean, final CallbackContext callbackContext) throws JSONException {
        // Unlike openLock, the command key comes from key 1 here. With no key 1 entry cmdKey stays
        // "", and substring(48) throws before LockManager is called.
        String cmdKey = "";
        List<SendDataBean.KvsBean> kvsBeanList = sendDataBean.getKvs();
        for (SendDataBean.KvsBean kvsBean : kvsBeanList) {
            if (kvsBean.getKey() == 1)
                cmdKey = kvsBean.getValue().replace("[\"","").replace("\"]","") ;
        }

        Log.d("openLock", "cmdKey length: " + cmdKey.length());

        // Only the Base64 part after the 48-character prefix is decoded and sent.
        byte[] value = FileUtil.decodeBase64(cmdKey.substring(48));

        LockManager.sysPwd(value, new CallBack<LockCommSyncPwdResponse>() {
            @Override
            public void successful(LockCommSyncPwdResponse lockCommSyncPwdResponse) {
                JSONObject result = new JSONObject();
                JSONArray jsonArray = new JSONArray();
                JSONObject set1 = new JSONObject();
                JSONObject set2 = new JSONObject();

                try {
                    // Fields 3 and 4 of the reply are returned, the same shape as in openLock.
                    set1.put("key", 3);
                    set1.put("value", BitConverter.toHexString(lockCommSyncPwdResponse.getValByKey(3), ""));
                    set2.put("key", 4);
                    set2.put("value", BitConverter.toHexString(lockCommSyncPwdResponse.getValByKey(4), ""));
                    jsonArray.put(set1);
                    jsonArray.put(set2);

                    result.put("mac", sendDataBean.getMac());
                    result.put("commandId", lockCommSyncPwdResponse.getCmdId());
                    result.put("kvs", jsonArray);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Log.d("getPwdInfo", result.toString());

                callbackContext.success(result);
            }

            @Override
            public void RequestError(String error) {
                JSONObject result = new JSONObject();
                try {
                    result.put("message", error);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // 返回报错信息
                callbackContext.error(result);

            }
        });
    }

    //删除密码
    private void delKey(final SendDataBean sendDataBean, final CallbackContext callbackContext) throws JSONException {
        // Also reads the command key from key 1, with the same stripping and the same 48-character
        // minimum as sysPwd.
        String cmdKey = "";
        List<SendDataBean.KvsBean> kvsBeanList = sendDataBean.getKvs();
        for (SendDataBean.KvsBean kvsBean : kvsBeanList) {
            if (kvsBean.getKey() == 1)
                cmdKey = kvsBean.getValue().replace("[\"","").replace("\"]","") ;
        }

        Log.d("openLock", "cmdKey length: " + cmdKey.length());

        byte[] value = FileUtil.decodeBase64(cmdKey.substring(48));

        // The reply type here is LockCommSyncPINsResponse. Fields 3 and 4 are copied as hex.
        LockManager.delKey(value, new CallBack<LockCommSyncPINsResponse>() {
            @Override
            public void successful(LockCommSyncPINsResponse lockCommSyncPINsResponse) {
                JSONObject result = new JSONObject();
                JSONArray jsonArray = new JSONArray();
                JSONObject set1 = new JSONObject();
                JSONObject set2 = new JSONObject();

                try {
                    set1.put("key", 3);
                    set1.put("value", BitConverter.toHexString(lockCommSyncPINsResponse.getValByKey(3), ""));
                    set2.put("key", 4);
                    set2.put("value", BitConverter.toHexString(lockCommSyncPINsResponse.getValByKey(4), ""));
                    jsonArray.put(set1);
                    jsonArray.put(set2);

                    result.put("mac", sendDataBean.getMac());
                    result.put("commandId", lockCommSyncPINsResponse.getCmdId());
                    result.put("kvs", jsonArray);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Log.d("getPwdInfo", result.toString());

                callbackContext.success(result);
            }

            @Override
            public void RequestError(String error) {
                JSONObject result = new JSONObject();
                try {
                    result.put("message", error);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // 返回报错信息
                callbackContext.error(result);

            }
        });
    }

    //校准时间
    private void lockTiming(SendDataBean sendDataBean, final CallbackContext callbackContext) throws JSONException {
        // Choosing between a time sync and a time read depends on key 2.
        String cmdKey = "";
        List<SendDataBean.KvsBean> kvsBeanList = sendDataBean.getKvs();
        for (SendDataBean.KvsBean kvsBean : kvsBeanList) {
            // A key 2 entry counts only when its value is non-empty, so an empty entry cannot
            // overwrite a key set by an earlier entry. A value of [""] passes the check but strips
            // to "", so it still leads to the read-only path.
            if (kvsBean.getKey() == 2 && !"".equals(kvsBean.getValue()))
                cmdKey = kvsBean.getValue().replace("[\"","").replace("\"]","") ;
        }
        Log.d("ZK-sendData", "cmdKey length: " + cmdKey.length());
        // 没有密钥时只读取锁时间
        if ("".equals(cmdKey)){
            this.getLockTime(sendDataBean, callbackContext);
        } else {
            // The key bytes after the 48-character prefix go to LockManager.lockTiming.
            byte[] value = FileUtil.decodeBase64(cmdKey.substring(48));

            LockManager.lockTiming(value, new CallBack<LockCommSyncTimeResponse>() {
                @Override
                public void successful(LockCommSyncTimeResponse lockCommSyncTimeResponse) {
                    JSONObject result = new JSONObject();
                    JSONArray jsonArray = new JSONArray();
                    JSONObject set1 = new JSONObject();
                    JSONObject set2 = new JSONObject();
                    JSONObject set3 = new JSONObject();

                    try {
                        // Fields 3, 4 and 5 are returned, matching the getLockTime reply.
                        set1.put("key", 3);
                        set1.put("value", BitConverter.toHexString(lockCommSyncTimeResponse.getValByKey(3), ""));
                        set2.put("key", 4);
                        set2.put("value", BitConverter.toHexString(lockCommSyncTimeResponse.getValByKey(4), ""));
                        set3.put("key", 5);
                        set3.put("value", BitConverter.toHexString(lockCommSyncTimeResponse.getValByKey(5), ""));
                        jsonArray.put(set1);
                        jsonArray.put(set2);
                        jsonArray.put(set3);

                        result.put("mac", sendDataBean.getMac());
                        result.put("commandId", lockCommSyncTimeResponse.getCmdId());
                        result.put("kvs", jsonArray);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // 返回锁的时间
                    Log.d("getLockTime", result.toString()+"-"+lockCommSyncTimeResponse.getValByKey(5));

                    callbackContext.success(result);
                }

                @Override
                public void RequestError(String error) {
                    JSONObject result = new JSONObject();
                    try {
                        // Failure is reported as {"message": error}, as in the other key-based
                        // handlers.
                        result.put("message", error);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // 返回报错信息
                    callbackContext.error(result);

                }
            });
        }
    }
}
