/*
 * The first scan starts one repeating task that hands every listed lock, each with a weaker signal
 * than the one before, to every registered callback. Unlike Android, the scan's filters are not
 * applied, and the results carry no scan record.
 */
package lockstub;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.os.SystemClock;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBluetoothLeScanner;

import static org.robolectric.Shadows.shadowOf;

/**
 * STAND-IN for the locks' advertising, over Robolectric's BluetoothLeScanner shadow (listed in
 * robolectric.properties): while a scan runs, every lock of LockStandIn is reported to the
 * scan's callbacks from the stand-in's own thread, every 50 ms, as a radio does.
 */
@Implements(BluetoothLeScanner.class)
public class ShadowLockScanner extends ShadowBluetoothLeScanner {
    private ScheduledFuture<?> advertising;

    @Override
    @Implementation
    protected synchronized void startScan(List<ScanFilter> filters, ScanSettings settings, ScanCallback callback) {
        super.startScan(filters, settings, callback);
        if (advertising == null) {
            advertising = LockStandIn.RADIO.scheduleWithFixedDelay(this::advertise, 50, 50, TimeUnit.MILLISECONDS);
        }
    }

    @Override
    @Implementation
    protected synchronized void stopScan(ScanCallback callback) {
        super.stopScan(callback);
    }

    private synchronized void advertise() {
        List<String> addresses = LockStandIn.addresses();
        for (ScanCallback callback : new ArrayList<>(getScanCallbacks())) {
            for (int i = 0; i < addresses.size(); i++) {
                if (!getScanCallbacks().contains(callback)) break;
                BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(addresses.get(i));
                shadowOf(device).setName("JTLock");
                callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES,
                        new ScanResult(device, null, -50 - i, SystemClock.elapsedRealtimeNanos()));
            }
        }
    }
}
