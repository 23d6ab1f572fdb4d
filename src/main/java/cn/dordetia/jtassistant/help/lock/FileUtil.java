/*
 * Decodes standard Base64 text to bytes with Android's Base64 default flags.
 */
package cn.dordetia.jtassistant.help.lock;

import android.util.Base64;

public class FileUtil {

    /**
     * 标准 Base64 解码为字节。
     */
    public static byte[] decodeBase64(String data) {
        return Base64.decode(data, Base64.DEFAULT);
    }
}
