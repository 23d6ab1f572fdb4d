/*
 * Turns a command ID read from a lock reply into a new, empty response object of the matching
 * subclass, which the caller then fills and reads through typed getters. IDs that request classes
 * also use come from the response classes' CMD_ID constants, so a request's getCmdId and its reply
 * resolve to the same class; the rest are literals. An unknown ID falls back to the generic
 * LockCommResponse after a warning log, so the method never returns null. The class keeps no
 * state.
 */
package cn.jalsavel.lockprotocol;

import android.util.Log;

/**
 * 根据指令ID创建对应的Response对象。
 */
class LockCommResponseMapper {

    /**
     * Every branch builds a fresh instance, so no response object is shared between replies. The
     * case labels are compile-time constants, so giving a CMD_ID the same value as another label
     * here stops the build with a duplicate case label error.
     */
    public static LockCommResponse createResponse(short cmdId) {
        LockCommResponse ret;

        switch (cmdId) {
            case 4:
                ret = new LockCommGetStatusResponse();
                break;
            case 1:
                ret = new LockCommSessionTokenResponse();
                break;
            case 5:
                ret = new LockCommExchangeKeyResponse();
                break;
            // Both 12 and 13 decode as a sync-time reply; LockCommSyncTime sends with ID 13.
            case 12:
            case 13:
                ret = new LockCommSyncTimeResponse();
                break;
            case LockCommSyncPwdResponse.CMD_ID:
                ret = new LockCommSyncPwdResponse();
                break;
            case 17:
                ret = new LockCommGetLogResponse();
                break;
            case 16:
                ret = new LockCommGetVerResponse();
                break;
            case 18:
                ret = new LockCommEchoResponse();
                break;
            case LockCommSyncPINsResponse.CMD_ID:
                ret = new LockCommSyncPINsResponse();
                break;
            case 14:
                ret = new LockCommGetPowerResponse();
                break;
            case 2:
                ret = new LockCommGetBleMacResponse();
                break;
            case LockCommSyncZOTPProfileResponse.CMD_ID:
                ret = new LockCommSyncZOTPProfileResponse();
                break;
            case 3:
                ret = new LockCommOpenResponse();
                break;
            case 23:
                ret = new LockCommGetDNInfoResponse();
                break;
            case 24:
                ret = new LockCommOperateDNResponse();
                break;
            case LockCommSetNFCFuncResponse.CMD_ID:
                ret = new LockCommSetNFCFuncResponse();
                break;
            case 7:
                ret = new LockCommGetPinInfoResponse();
                break;
            case LockCommSyncEctrlResponse.CMD_ID:
                ret = new LockCommSyncEctrlResponse();
                break;
            case LockCommSyncFPResponse.CMD_ID:
                ret = new LockCommSyncFPResponse();
                break;
            case LockCommSetProfileForWifiResponse.CMD_ID:
                ret = new LockCommSetProfileForWifiResponse();
                break;
            case LockCommSetProfileForIotResponse.CMD_ID:
                ret = new LockCommSetProfileForIotResponse();
                break;
            case 54:
                ret = new LockCommGetGwNetStateResponse();
                break;
            case 53:
                ret = new LockCommReBootGateWayResponse();
                break;
            case 55:
                ret = new LockCommGetGwDeviceInfoResponse();
                break;
            case 48:
                ret = new LockCommGetGwDeviceNameResponse();
                break;
            case 21:
                ret = new LockCommGetFPInfoResponse();
                break;
            case 9:
                ret = new LockCommGetPwdInfoResponse();
                break;
            case 22:
                ret = new LockCommEnterDFUstateResponse();
                break;
            default:
                // The format pads to at least two hex digits, so cmdId 6 is logged as 0x06 and 64
                // as 0x40.
                Log.w("LockCommResponseMapper", "未找到指定的Response类，使用通用类，cmdId：" + String.format("0x%02x", cmdId));
                ret = new LockCommResponse();
                break;
        }

        return ret;
    }


}
