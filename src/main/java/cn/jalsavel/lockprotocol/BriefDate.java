/*
 * Packs a Date into six bytes using the default time zone's Calendar, adding 1 because Calendar
 * months count from 0. The year is stored minus 2000 and cast to a byte.
 */
package cn.jalsavel.lockprotocol;

import java.util.Calendar;
import java.util.Date;

/**
 * <pre>
 *     desc   : 协议中的时间：年-2000、月(1-12)、日、时、分、秒，各 1 字节。
 * </pre>
 */
public class BriefDate {
    private final byte[] bytes;

    private BriefDate(byte[] bytes) {
        this.bytes = bytes;
    }

    public static BriefDate fromNature(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        return new BriefDate(new byte[]{(byte) (c.get(Calendar.YEAR) - 2000), (byte) (c.get(Calendar.MONTH) + 1),
                (byte) c.get(Calendar.DAY_OF_MONTH), (byte) c.get(Calendar.HOUR_OF_DAY),
                (byte) c.get(Calendar.MINUTE), (byte) c.get(Calendar.SECOND)});
    }

    public byte[] toProtocolByte() {
        // A copy, so callers cannot alter the stored fields.
        return bytes.clone();
    }
}
