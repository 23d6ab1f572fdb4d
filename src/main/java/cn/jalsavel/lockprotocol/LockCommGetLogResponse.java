/*
 * Labels the log reply and lists its records.
 */
package cn.jalsavel.lockprotocol;

import java.util.ArrayList;
import java.util.List;

/**
 * <pre>
 *     desc   : 读日志的返回数据包：Key 4 为锁内日志总数，每条日志一个 Key 5 数据项。
 * </pre>
 */
public class LockCommGetLogResponse extends LockCommResponse {

    @Override
    public String getCmdName() {
        return "GetLogResp";
    }

    public List<LogRecord> getLogRecord() {
        List<LogRecord> ret = new ArrayList<>();
        for (KLV klv : mKLVList) {
            // Every key-5 item becomes one record, in arrival order. The key-4 total is left to
            // callers, and an empty page gives an empty list.
            if (klv.getKey() == 5) ret.add(new LogRecord(klv.getVal()));
        }
        return ret;
    }

    public static class LogRecord {
        private final byte[] logBytes;

        LogRecord(byte[] logBytes) {
            this.logBytes = logBytes;
        }

        public byte[] getLogBytes() {
            return logBytes;
        }
    }
}
