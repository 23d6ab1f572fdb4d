package cn.dordetia.jtnativeble;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.util.Xml;

import java.io.FileReader;
import java.lang.reflect.Proxy;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.cordova.ConfigXmlParser;
import org.apache.cordova.CordovaInterfaceImpl;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.PluginManager;
import org.apache.cordova.PluginResult;
import org.robolectric.Robolectric;
import org.xmlpull.v1.XmlPullParser;

import static org.robolectric.Shadows.shadowOf;

/**
 * Does Cordova's part, for the tests and the example: an Activity in Cordova's real
 * CordovaInterfaceImpl, Cordova's PluginManager loading the plugin from the feature that
 * plugin.xml registers, and a web view that keeps every PluginResult sent to a callback.
 */
public class CordovaHost {
    public final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final Map<String, List<PluginResult>> results = new ConcurrentHashMap<>();
    private final PluginManager pluginManager;
    private int calls;

    public CordovaHost() throws Exception {
        // The phone's part: the app holds the Bluetooth permissions and Bluetooth is on.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        CordovaWebView webView = (CordovaWebView) Proxy.newProxyInstance(CordovaWebView.class.getClassLoader(),
                new Class<?>[]{CordovaWebView.class}, (proxy, method, args) -> {
                    if (method.getName().equals("sendPluginResult")) {
                        results.get((String) args[1]).add((PluginResult) args[0]);
                    }
                    return null;
                });
        ConfigXmlParser config = new ConfigXmlParser();
        XmlPullParser xml = Xml.newPullParser();
        xml.setInput(new FileReader("plugin.xml"));
        config.parse(xml);
        pluginManager = new PluginManager(webView, new CordovaInterfaceImpl(activity), config.getPluginEntries());
    }

    /** Calls an action as cordova.exec does; what its callback is sent arrives in the list. */
    public List<PluginResult> exec(String action, String rawArgs) {
        String callbackId = "JTNativeBle" + ++calls;
        List<PluginResult> out = new CopyOnWriteArrayList<>();
        results.put(callbackId, out);
        pluginManager.exec("JTNativeBle", action, callbackId, rawArgs);
        return out;
    }
}
