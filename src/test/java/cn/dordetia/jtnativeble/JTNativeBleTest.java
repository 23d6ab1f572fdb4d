package cn.dordetia.jtnativeble;

import java.util.List;

import org.apache.cordova.PluginResult;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class JTNativeBleTest {
    static final String KEY = "000000000000000000000000000000000000000000000000AQIDBA==";
    private CordovaHost host;
    private String mac;

    @Before
    public void setUp() throws Exception {
        mac = String.format("AA:BB:CC:00:%02X:%02X", (int) (Math.random() * 256), (int) (Math.random() * 256));
        System.setProperty("stub.locks", mac);
        host = new CordovaHost();
    }

    private JSONObject send(int commandId, String kvs) throws Exception {
        List<PluginResult> results = host.exec("sendData", "[{\"mac\":\"" + mac + "\",\"commandId\":" + commandId + ",\"kvs\":" + kvs + "}]");
        assertEquals(1, results.size());
        return new JSONObject(results.get(0).getMessage());
    }

    @Test
    public void openLockShowsInStatus() throws Exception {
        JSONObject open = send(3, "[{\"key\":1,\"value\":\"0102\"},{\"key\":2,\"value\":\"" + KEY + "\"}]");
        assertEquals("{\"mac\":\"" + mac + "\",\"commandId\":3,\"kvs\":[{\"key\":3,\"value\":\"00\"},{\"key\":4,\"value\":\"01020304\"}]}", open.toString());
        JSONObject status = send(4, "[]");
        assertEquals("01", status.getJSONArray("kvs").getJSONObject(0).getString("value"));
        assertEquals("0102", status.getJSONArray("kvs").getJSONObject(2).getString("value"));
    }
}
