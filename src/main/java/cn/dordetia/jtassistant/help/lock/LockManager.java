/*
 * Wraps each lock command in a static method that builds a request object from the lockprotocol
 * library, sends it through the shared ProfessLockConnector.lockConnector, and hands the typed
 * reply to a CallBack. Every method uses one pattern: an RxJava 1 Observable whose OnSubscribe
 * does the send, subscribed at once by an Observer that forwards onNext to callBack.successful and
 * onError to callBack.RequestError, then unsubscribed. With no scheduler attached, subscribe runs
 * call on the caller's own thread, so every method except readMoreLog blocks until the lock
 * answers or the send throws. Exceptions from building or sending are caught inside call and
 * reported straight to the callback with a fixed message, so they never pass through onError. The
 * only state shared between calls is the connector and, for readMoreLog, the static page size on
 * LockCommGetLogList.
 */
package cn.dordetia.jtassistant.help.lock;

import android.util.Log;

import cn.jalsavel.lockprotocol.BriefDate;
import cn.jalsavel.lockprotocol.LockCommEnableDFUstate;
import cn.jalsavel.lockprotocol.LockCommEnterDFUstateResponse;
import cn.jalsavel.lockprotocol.LockCommExchangeKeyResponse;
import cn.jalsavel.lockprotocol.LockCommExchangeSecurityKey;
import cn.jalsavel.lockprotocol.LockCommGetLog;
import cn.jalsavel.lockprotocol.LockCommGetLogList;
import cn.jalsavel.lockprotocol.LockCommGetLogResponse;
import cn.jalsavel.lockprotocol.LockCommGetPINInfo;
import cn.jalsavel.lockprotocol.LockCommGetPinInfoResponse;
import cn.jalsavel.lockprotocol.LockCommGetPower;
import cn.jalsavel.lockprotocol.LockCommGetPowerResponse;
import cn.jalsavel.lockprotocol.LockCommGetPwdInfo;
import cn.jalsavel.lockprotocol.LockCommGetPwdInfoResponse;
import cn.jalsavel.lockprotocol.LockCommGetStatus;
import cn.jalsavel.lockprotocol.LockCommGetStatusResponse;
import cn.jalsavel.lockprotocol.LockCommGetVer;
import cn.jalsavel.lockprotocol.LockCommGetVerResponse;
import cn.jalsavel.lockprotocol.LockCommOpen;
import cn.jalsavel.lockprotocol.LockCommOpenResponse;
import cn.jalsavel.lockprotocol.LockCommSyncPINs;
import cn.jalsavel.lockprotocol.LockCommSyncPINsResponse;
import cn.jalsavel.lockprotocol.LockCommSyncPwd;
import cn.jalsavel.lockprotocol.LockCommSyncPwdResponse;
import cn.jalsavel.lockprotocol.LockCommSyncTime;
import cn.jalsavel.lockprotocol.LockCommSyncTimeResponse;
import cn.jalsavel.lockprotocol.LockTimeoutException;

import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.Subscription;

/**
 * Holds only static methods and the log tag, so no instance is needed and each method is
 * independent; any order the lock expects between commands is left to the caller.
 */
public class LockManager {

    /**蓝牙日志标志*/
    public static final String TAG_BLE = "LockManager";


    /**
     * 开锁操作
     */
    public static void openLock(final byte[] deviceId, final byte[] cmdCipher, final CallBack callBack) {
        // Creating and subscribing happen in one statement, and because call runs synchronously
        // here, the reply or the error has already reached callBack by the time sub is assigned.
        Subscription sub = Observable.create(new Observable.OnSubscribe<LockCommOpenResponse>() {
            @Override
            public void call(Subscriber<? super LockCommOpenResponse> subscriber) {
                // Logs the running thread's name, which is the caller's thread since no
                // subscribeOn is applied; this is the thread the blocking send occupies.
                Log.i(TAG_BLE, "call:--" + Thread.currentThread().getName());
                try {
                    // deviceId and cmdCipher are handed to LockCommOpen unchanged; this method
                    // checks neither, so bad input shows up as an exception from the constructor
                    // or send and ends in one of the catch blocks below.
                    LockCommOpen open = new LockCommOpen(deviceId, cmdCipher);
                    // send returns a general type; the cast expects an open response, and any
                    // other reply type throws ClassCastException, which the general Exception
                    // branch below catches.
                    LockCommOpenResponse openResp = (LockCommOpenResponse) ProfessLockConnector.lockConnector.send(open);
                    subscriber.onNext(openResp);
                } catch (LockTimeoutException e) {
                    Log.e(TAG_BLE, "连接超时");
                    callBack.RequestError("连接超时");
                }catch (Exception e){
                    // Any other exception lands here, including a failed cast; subscriber.onNext
                    // is skipped, so successful is not called for this attempt.
                    Log.e(TAG_BLE, "开锁失败");
                    callBack.RequestError("开锁失败");
                    e.printStackTrace();
                }
            }
        }).subscribe(new Observer<LockCommOpenResponse>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // Exceptions from building or sending never arrive here, since call catches them;
                // e.getMessage() can be null and is passed to the callback as is.
                callBack.RequestError(e.getMessage());
            }

            @Override
            public void onNext(LockCommOpenResponse send) {
                // The raw response is passed on unchecked; reading its contents is up to the
                // callback.
                callBack.successful(send);
            }
        });
        // The synchronous subscribe has already delivered the result, so unsubscribing only
        // releases the subscriber and cancels nothing in flight.
        sub.unsubscribe();
    }

    /**
     * 同步锁时间
     */
    public static void lockTiming(final byte[] syncTimeCmd, final CallBack callBack){
        Subscription sub = Observable.create(new Observable.OnSubscribe<LockCommSyncTimeResponse>() {
            @Override
            public void call(Subscriber<? super LockCommSyncTimeResponse> subscriber) {
                try {
                    // Starts from the device's current local time in the default Calendar.
                    Calendar cld = Calendar.getInstance();
                    // The time sent is three seconds ahead of now: a call at 10:15:00 puts
                    // 10:15:03 into clientDate.
                    cld.add(Calendar.SECOND, 3);
                    BriefDate clientDate = BriefDate.fromNature(cld.getTime());
                    // syncTimeCmd travels alongside the date; getLockTime uses the no-argument
                    // form of the same command, which carries neither.
                    LockCommSyncTime syncTime = new LockCommSyncTime(clientDate, syncTimeCmd);
                    LockCommSyncTimeResponse syncTimeResp = (LockCommSyncTimeResponse) ProfessLockConnector.lockConnector.send(syncTime);
                    subscriber.onNext(syncTimeResp);
                }catch (LockTimeoutException lte){
                    lte.printStackTrace();
                    Log.e(TAG_BLE, "蓝牙连接超时");
                    callBack.RequestError("蓝牙连接超时");
                }catch (Exception e){
                    // The general branch neither prints nor forwards the exception; only the fixed
                    // message reaches the callback.
                    Log.e(TAG_BLE, "蓝牙通讯异常");
                    callBack.RequestError("蓝牙通讯异常");
                }
            }
        }).subscribe(new Observer<LockCommSyncTimeResponse>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                callBack.RequestError(e.getMessage());
            }

            @Override
            public void onNext(LockCommSyncTimeResponse send) {
                // Receives whatever the sync reply holds; whether the lock accepted the time is
                // for the callback to read.
                callBack.successful(send);
            }
        });
        // Nothing is pending after the synchronous subscribe, so this only detaches the observer.
        sub.unsubscribe();
    }

    /**
     * 删除密钥并获取结果
     */
    public static void delKey(final byte[] deletePinCmd, final CallBack callBack){
        Subscription sub= Observable.create(new Observable.OnSubscribe<LockCommSyncPINsResponse>() {
            @Override
            public void call(Subscriber<? super LockCommSyncPINsResponse> subscriber) {
                try {
                    // Deletion is sent as a LockCommSyncPINs command built from deletePinCmd; this
                    // method adds nothing to it, so what gets removed is decided entirely by those
                    // bytes.
                    LockCommSyncPINs lockCommSyncPINs = new LockCommSyncPINs(deletePinCmd);
                    LockCommSyncPINsResponse lockCommSyncPINsResponse = (LockCommSyncPINsResponse) ProfessLockConnector.lockConnector.send(lockCommSyncPINs);
                    subscriber.onNext(lockCommSyncPINsResponse);
                } catch (LockTimeoutException e) {
                    Log.e(TAG_BLE, "连接超时");
                    callBack.RequestError("连接超时");
                }catch (Exception e){
                    // Non-timeout failures, including a reply of the wrong type, are reported with
                    // the fixed void-failure message and a printed stack trace.
                    Log.e(TAG_BLE, "作废失败");
                    callBack.RequestError("作废失败");
                    e.printStackTrace();
                }
            }
        }).subscribe(new Observer<LockCommSyncPINsResponse>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                callBack.RequestError(e.getMessage());
            }

            @Override
            public void onNext(LockCommSyncPINsResponse send) {
                // Called once with the PIN sync reply when the send succeeds.
                callBack.successful(send);
            }
        });
        sub.unsubscribe();
    }

    /**
     * 同步密码
     */
    public static void sysPwd(final byte[] syncPwdCmd, final CallBack callBack){
        Subscription sub = Observable.create(new Observable.OnSubscribe<LockCommSyncPwdResponse>() {
            @Override
            public void call(Subscriber<? super LockCommSyncPwdResponse> subscriber) {
                try {
                    // syncPwdCmd is wrapped unchanged in a password sync command; the reply is
                    // expected as LockCommSyncPwdResponse.
                    LockCommSyncPwd syncPwd = new LockCommSyncPwd(syncPwdCmd);
                    LockCommSyncPwdResponse syncPwdResp = (LockCommSyncPwdResponse) ProfessLockConnector.lockConnector.send(syncPwd);
                    subscriber.onNext(syncPwdResp);
                } catch (LockTimeoutException e) {
                    // Timeout and general failures here carry password-sync specific messages,
                    // distinct from the shared Bluetooth messages used by the query methods.
                    Log.e(TAG_BLE, "同步密码连接超时");
                    callBack.RequestError("同步密码连接超时");
                }catch (Exception e){
                    Log.e(TAG_BLE, "同步密码失败");
                    callBack.RequestError("同步密码失败");
                    e.printStackTrace();
                }
            }
        }).subscribe(new Observer<LockCommSyncPwdResponse>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                callBack.RequestError(e.getMessage());
            }

            @Override
            public void onNext(LockCommSyncPwdResponse send) {
                // Called once with the password sync reply when the send succeeds.
                callBack.successful(send);
            }
        });
        sub.unsubscribe();
    }

    /**
     * 读取日志，logIdx 为 0 从最新开始，为 1 从最旧开始
     */
    public static  void readLog(final int logIdx, final int wanted, final int pg, final CallBack callBack){
        Subscription sub = Observable.create(new Observable.OnSubscribe<LockCommGetLogResponse>() {
            @Override
            public void call(Subscriber<? super LockCommGetLogResponse> subscriber) {
                try {
                    // The page size is the smaller of pg and wanted, narrowed to short: pg 20 with
                    // wanted 5 gives 5, pg 10 with wanted 50 gives 10. A minimum above 32767 wraps
                    // when narrowed, e.g. 40000 becomes -25536.
                    short pageSize = (short) Math.min(pg, wanted);
                    // logIdx picks the direction: 0 reads from the newest entry, 1 from the
                    // oldest. Any other value sends nothing and calls neither onNext nor the
                    // callback, so the caller gets no reply at all.
                    if (logIdx == 0) {
                        // wanted is the total asked for and pageSize the per-page count; send
                        // returns a single response, which is delivered as is.
                        LockCommGetLog lockCommGetLog = LockCommGetLog.fromNewest(wanted, pageSize);
                        LockCommGetLogResponse getLogResponse = (LockCommGetLogResponse) ProfessLockConnector.lockConnector.send(lockCommGetLog);
                        subscriber.onNext(getLogResponse);
                    } else if (logIdx == 1) {
                        LockCommGetLog lockCommGetLog = LockCommGetLog.fromOldest(wanted, pageSize);
                        LockCommGetLogResponse getLogResponse = (LockCommGetLogResponse) ProfessLockConnector.lockConnector.send(lockCommGetLog);
                        subscriber.onNext(getLogResponse);
                    }
                } catch (LockTimeoutException e) {
                    // The timeout message logged and the one passed to the callback are separate
                    // literals; the callback receives the second.
                    Log.e(TAG_BLE, "读取日志接超时");
                    callBack.RequestError("读取日志连接超时");
                } catch (Exception e) {
                    Log.e(TAG_BLE, "读取日志接失败");
                    callBack.RequestError("读取日志接失败");
                    e.printStackTrace();
                }
            }
        }).subscribe(new Observer<LockCommGetLogResponse>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                callBack.RequestError(e.getMessage());
            }

            @Override
            public void onNext(LockCommGetLogResponse logs) {
                // Called at most once per readLog call, with the single response from send.
                callBack.successful(logs);
            }
        });
        sub.unsubscribe();
    }

    /**
     * 分页读取更多日志
     */
    public static  void readMoreLog(final long logIdx, final int wanted, final int pg, final CallBack callBack){
        // Unlike readLog, logIdx here is a long whose sign picks the direction, and the transfer
        // can deliver several responses, each through onNext.
        Subscription sub = Observable.create(new Observable.OnSubscribe<LockCommGetLogResponse>() {
            @Override
            public void call(final Subscriber<? super LockCommGetLogResponse> subscriber) {
                // Unlike the other methods, the transfer runs on a new single-thread executor, so
                // call returns at once. Results and errors arrive later on that executor thread,
                // which ends after the transfer, as the executor is shut down once it is queued.
                ExecutorService es = Executors.newSingleThreadExecutor();
                es.execute(new Runnable() {
                    @Override
                    public void run() {
                        // Start time for the elapsed-seconds log written after the transfer.
                        Date startDate = new Date();
                        try {
                            // PageSize is a static field of LockCommGetLogList rather than an
                            // argument, so it is assigned here before the transfer starts and
                            // remains set for any later use of that class. pg is narrowed to
                            // short.
                            LockCommGetLogList.PageSize = (short) pg;
                            // Zero or any positive logIdx goes to getLogFromOldest and a negative
                            // one to getLogFromNewest; in both cases logIdx itself is passed
                            // through, so -1 reaches the newest variant as -1.
                            if (logIdx >= 0) {
                                // oldest
                                LockCommGetLogList.getLogFromOldest(ProfessLockConnector.lockConnector, logIdx, (short) wanted, new LockCommGetLogList.IResultCallback() {
                                    @Override
                                    public boolean getLogs(LockCommGetLogResponse lockCommGetLogResponse) {
                                        subscriber.onNext(lockCommGetLogResponse);
                                        return true;
                                    }
                                });
                            } else {
                                // newest
                                LockCommGetLogList.getLogFromNewest(ProfessLockConnector.lockConnector, logIdx, (short) wanted, new LockCommGetLogList.IResultCallback() {
                                    @Override
                                    public boolean getLogs(LockCommGetLogResponse lockCommGetLogResponse) {
                                        // Same forwarding as the oldest branch; results keep
                                        // arriving on the executor thread after readMoreLog has
                                        // returned.
                                        subscriber.onNext(lockCommGetLogResponse);
                                        return true;
                                    }
                                });
                            }
                            // Elapsed time in whole seconds by integer division: 2999 ms logs 2,
                            // anything under one second logs 0.
                            long timeSpan = (new Date().getTime() - startDate.getTime()) / 1000;
                            Log.i(TAG_BLE, "******* 完成，耗时snd：" + timeSpan + " *******");
                        } catch (Exception ex) {
                            // Any exception stops the transfer; responses already forwarded stay
                            // delivered, and the callback then also gets RequestError with the raw
                            // message, which can be null.
                            Log.e(TAG_BLE, "[" + ex.getClass().getSimpleName() + "]" + ex.getMessage());
                            callBack.RequestError(ex.getMessage());
                        }
                    }
                });
                // shutdown returns at once without waiting for the queued task.
                es.shutdown();
            }
        }).subscribe(new Observer<LockCommGetLogResponse>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                callBack.RequestError(e.getMessage());
            }

            @Override
            public void onNext(LockCommGetLogResponse logs) {
                // May run several times, once per page, on the executor thread rather than the
                // caller's.
                callBack.successful(logs);
            }
        });
        // This runs as soon as call returns, which here is before the transfer has produced
        // anything.
        sub.unsubscribe();
    }

    /**
     * 交换密钥
     */
    public static  void ssKeyExchange(final int SkExType, final byte[] sharedKey, final CallBack callBack){
        Subscription sub = Observable.create(new Observable.OnSubscribe<LockCommExchangeKeyResponse>() {
            @Override
            public void call(Subscriber<? super LockCommExchangeKeyResponse> subscriber) {
                try {
                    // SkExType is narrowed to a byte, so values above 127 wrap: 200 becomes -56.
                    // sharedKey is passed through unchanged.
                    LockCommExchangeSecurityKey exKey = new LockCommExchangeSecurityKey((byte) SkExType, sharedKey);
                    // The reply is expected as LockCommExchangeKeyResponse; another type lands in
                    // the general failure branch.
                    LockCommExchangeKeyResponse exKeyResp = (LockCommExchangeKeyResponse) ProfessLockConnector.lockConnector.send(exKey);
                    subscriber.onNext(exKeyResp);
                } catch (LockTimeoutException e) {
                    Log.e(TAG_BLE, "交换密钥连接超时");
                    callBack.RequestError("交换密钥连接超时");
                } catch (Exception e) {
                    Log.e(TAG_BLE, "交换密钥失败");
                    // Here the stack trace is printed before the callback is told, the reverse of
                    // openLock's order.
                    e.printStackTrace();
                    callBack.RequestError("交换密钥失败");
                }
            }
        }).subscribe(new Observer<LockCommExchangeKeyResponse>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                callBack.RequestError(e.getMessage());
            }

            @Override
            public void onNext(LockCommExchangeKeyResponse send) {
                // Called once with the key exchange reply when the send succeeds.
                callBack.successful(send);
            }
        });
        sub.unsubscribe();
    }

    /**
     * 获取锁版本信息
     */
    public static void getLockVar(final CallBack callBack){
        // Version, power, status, PIN info, password info and time queries take no input besides
        // the callback; each sends a no-argument command.
        Subscription sub = Observable.create(new Observable.OnSubscribe<LockCommGetVerResponse>() {
            @Override
            public void call(Subscriber<? super LockCommGetVerResponse> subscriber) {
                try {
                    // The version request carries no payload of its own.
                    LockCommGetVer getVer = new LockCommGetVer();
                    LockCommGetVerResponse getVerResp = (LockCommGetVerResponse) ProfessLockConnector.lockConnector.send(getVer);
                    subscriber.onNext(getVerResp);
                }catch (LockTimeoutException lte){
                    lte.printStackTrace();
                    Log.e(TAG_BLE, "蓝牙连接超时");
                    callBack.RequestError("蓝牙连接超时");
                }catch (Exception e){
                    Log.e(TAG_BLE, "蓝牙通讯异常");
                    callBack.RequestError("蓝牙通讯异常");
                }
            }
        }).subscribe(new Observer<LockCommGetVerResponse>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                callBack.RequestError(e.getMessage());
            }

            @Override
            public void onNext(LockCommGetVerResponse lockCommGetVerResponse) {
                // Called once with the version reply when the send succeeds.
                callBack.successful(lockCommGetVerResponse);
            }
        });
        sub.unsubscribe();
    }

    /**
     * 获取锁电量
     */
    public static void getPower(final CallBack callBack){
        Subscription sub = Observable.create(new Observable.OnSubscribe<LockCommGetPowerResponse>() {
            @Override
            public void call(Subscriber<? super LockCommGetPowerResponse> subscriber) {
                try {
                    // A payload-free power request; the reply is expected as
                    // LockCommGetPowerResponse.
                    LockCommGetPower getPower = new LockCommGetPower();
                    LockCommGetPowerResponse getPowerResp = (LockCommGetPowerResponse) ProfessLockConnector.lockConnector.send(getPower);
                    subscriber.onNext(getPowerResp);
                }catch (LockTimeoutException lte){
                    lte.printStackTrace();
                    Log.e(TAG_BLE, "蓝牙连接超时");
                    callBack.RequestError("蓝牙连接超时");
                }catch (Exception e){
                    Log.e(TAG_BLE, "蓝牙通讯异常");
                    callBack.RequestError("蓝牙通讯异常");
                }
            }
        }).subscribe(new Observer<LockCommGetPowerResponse>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                callBack.RequestError(e.getMessage());
            }

            @Override
            public void onNext(LockCommGetPowerResponse lockCommGetPowerResponse) {
                // Called once with the power reply when the send succeeds.
                callBack.successful(lockCommGetPowerResponse);
            }
        });
        sub.unsubscribe();
    }

    /**
     * 获取锁的即时状态
     */
    public static void getLockStatus(final CallBack callBack){
        Subscription sub = Observable.create(new Observable.OnSubscribe<LockCommGetStatusResponse>() {
            @Override
            public void call(Subscriber<? super LockCommGetStatusResponse> subscriber) {
                try {
                    // A payload-free status request; the reply is expected as
                    // LockCommGetStatusResponse.
                    LockCommGetStatus getStatus = new LockCommGetStatus();
                    LockCommGetStatusResponse getStatusResp = (LockCommGetStatusResponse) ProfessLockConnector.lockConnector.send(getStatus);
                    subscriber.onNext(getStatusResp);
                }catch (LockTimeoutException lte){
                    lte.printStackTrace();
                    Log.e(TAG_BLE, "蓝牙连接超时");
                    callBack.RequestError("蓝牙连接超时");
                }catch (Exception e){
                    Log.e(TAG_BLE, "蓝牙通讯异常");
                    callBack.RequestError("蓝牙通讯异常");
                }
            }
        }).subscribe(new Observer<LockCommGetStatusResponse>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                callBack.RequestError(e.getMessage());
            }

            @Override
            public void onNext(LockCommGetStatusResponse lockCommGetStatusResponse) {
                // Called once with the status reply when the send succeeds.
                callBack.successful(lockCommGetStatusResponse);
            }
        });
        sub.unsubscribe();
    }

    /**
     * 获取锁已经存储的PIN密钥信息
     */
    public static void getPINInfo(final CallBack callBack){
        Subscription sub = Observable.create(new Observable.OnSubscribe<LockCommGetPinInfoResponse>() {
            @Override
            public void call(Subscriber<? super LockCommGetPinInfoResponse> subscriber) {
                try {
                    // The request type is LockCommGetPINInfo while the reply class is
                    // LockCommGetPinInfoResponse; both names are used exactly as the library
                    // spells them.
                    LockCommGetPINInfo getPinInfo = new LockCommGetPINInfo();
                    LockCommGetPinInfoResponse getPinInfoResp = (LockCommGetPinInfoResponse) ProfessLockConnector.lockConnector.send(getPinInfo);
                    subscriber.onNext(getPinInfoResp);
                }catch (LockTimeoutException lte){
                    lte.printStackTrace();
                    Log.e(TAG_BLE, "蓝牙连接超时");
                    callBack.RequestError("蓝牙连接超时");
                }catch (Exception e){
                    Log.e(TAG_BLE, "蓝牙通讯异常");
                    callBack.RequestError("蓝牙通讯异常");
                }
            }
        }).subscribe(new Observer<LockCommGetPinInfoResponse>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                callBack.RequestError(e.getMessage());
            }

            @Override
            public void onNext(LockCommGetPinInfoResponse lockCommGetPinInfoResponse) {
                // Called once with the PIN info reply when the send succeeds.
                callBack.successful(lockCommGetPinInfoResponse);
            }
        });
        sub.unsubscribe();
    }

    /**
     * 获取锁已经存储的的用户个人密码信息
     */
    public static void getPwdInfo(final CallBack callBack){
        Subscription sub = Observable.create(new Observable.OnSubscribe<LockCommGetPwdInfoResponse>() {
            @Override
            public void call(Subscriber<? super LockCommGetPwdInfoResponse> subscriber) {
                try {
                    // A payload-free password info request; the reply is expected as
                    // LockCommGetPwdInfoResponse.
                    LockCommGetPwdInfo getPwdInfo = new LockCommGetPwdInfo();
                    LockCommGetPwdInfoResponse getPwdInfoResp = (LockCommGetPwdInfoResponse) ProfessLockConnector.lockConnector.send(getPwdInfo);
                    subscriber.onNext(getPwdInfoResp);
                }catch (LockTimeoutException lte){
                    lte.printStackTrace();
                    Log.e(TAG_BLE, "蓝牙连接超时");
                    callBack.RequestError("蓝牙连接超时");
                }catch (Exception e){
                    Log.e(TAG_BLE, "蓝牙通讯异常");
                    callBack.RequestError("蓝牙通讯异常");
                }
            }
        }).subscribe(new Observer<LockCommGetPwdInfoResponse>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                callBack.RequestError(e.getMessage());
            }

            @Override
            public void onNext(LockCommGetPwdInfoResponse lockCommGetPwdInfoResponse) {
                // Called once with the password info reply when the send succeeds.
                callBack.successful(lockCommGetPwdInfoResponse);
            }
        });
        sub.unsubscribe();
    }

    /**
     * 获取锁时间
     */
    public static void getLockTime(final CallBack callBack){
        Subscription sub = Observable.create(new Observable.OnSubscribe<LockCommSyncTimeResponse>() {
            @Override
            public void call(Subscriber<? super LockCommSyncTimeResponse> subscriber) {
                try {
                    // The no-argument LockCommSyncTime reads the lock's time; the reply comes back
                    // as the same LockCommSyncTimeResponse type that lockTiming receives.
                    LockCommSyncTime syncTime = new LockCommSyncTime();
                    LockCommSyncTimeResponse syncTimeResp = (LockCommSyncTimeResponse) ProfessLockConnector.lockConnector.send(syncTime);
                    subscriber.onNext(syncTimeResp);
                }catch (LockTimeoutException lte){
                    lte.printStackTrace();
                    Log.e(TAG_BLE, "蓝牙连接超时");
                    callBack.RequestError("蓝牙连接超时");
                }catch (Exception e){
                    Log.e(TAG_BLE, "蓝牙通讯异常");
                    callBack.RequestError("蓝牙通讯异常");
                }
            }
        }).subscribe(new Observer<LockCommSyncTimeResponse>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                callBack.RequestError(e.getMessage());
            }

            @Override
            public void onNext(LockCommSyncTimeResponse lockCommSyncTimeResponse) {
                // Called once with the time reply when the send succeeds.
                callBack.successful(lockCommSyncTimeResponse);
            }
        });
        sub.unsubscribe();
    }


    /**
     * 使锁重启进入DFU模式
     */
    public static void enterDFUstate(final byte[] enterDFUstateCmd, final CallBack callBack){
        Subscription sub = Observable.create(new Observable.OnSubscribe<LockCommEnterDFUstateResponse>() {
            @Override
            public void call(Subscriber<? super LockCommEnterDFUstateResponse> subscriber) {
                try {
                    // The request is built as LockCommEnableDFUstate from enterDFUstateCmd, while
                    // the reply is cast to LockCommEnterDFUstateResponse; any other reply type
                    // ends in the general failure branch.
                    LockCommEnableDFUstate lockCommEnableDFUstate = new LockCommEnableDFUstate(enterDFUstateCmd);
                    LockCommEnterDFUstateResponse lockCommEnterDFUstateResponse = (LockCommEnterDFUstateResponse) ProfessLockConnector.lockConnector.send(lockCommEnableDFUstate);
                    subscriber.onNext(lockCommEnterDFUstateResponse);
                }catch (LockTimeoutException lte){
                    lte.printStackTrace();
                    // The log text and the message handed to the callback differ here; the
                    // callback receives the Bluetooth timeout text.
                    Log.e(TAG_BLE, "锁连接超时");
                    callBack.RequestError("蓝牙连接超时");
                }catch (Exception e){
                    Log.e(TAG_BLE, "锁通讯异常");
                    callBack.RequestError("锁通讯异常");
                }
            }
        }).subscribe(new Observer<LockCommEnterDFUstateResponse>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                callBack.RequestError(e.getMessage());
            }

            @Override
            public void onNext(LockCommEnterDFUstateResponse send) {
                // Logged as soon as a reply arrives; the reply's contents are not inspected before
                // logging or forwarding.
                Log.i(TAG_BLE, "进入DFU 模式成功");
                callBack.successful(send);
            }
        });
        // As in the other blocking methods, the reply has already been delivered, so this only
        // detaches the observer.
        sub.unsubscribe();
    }

}
