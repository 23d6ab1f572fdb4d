/*
 * Drives one GATT link per lock and turns a command into its reply frame. send holds the object's
 * monitor while it works. When needed it connects and enables notifications, and it fetches a
 * session token before the first command that needs one. It then has exchange write the frame in
 * 20-byte pieces and wait for notifications to form a whole frame. GATT callbacks change the
 * shared flags under the same monitor and notifyAll to wake await; any timeout drops the link and
 * token.
 */
package cn.jalsavel.lockprotocol;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * <pre>
 *     desc   : 与一把锁的 GATT 连接，每个 MAC 一个。send 在需要时连接、申请会话令牌，
 *              按 20 字节分包写入指令帧，再从通知中拼出应答帧。
 * </pre>
 */
public class BleLockConnector {
    public static final UUID SERVICE_UUID = UUID.fromString("0000fee0-0000-1000-8000-00805f9b34fb");
    public static final UUID WRITE_UUID = UUID.fromString("0000fee1-0000-1000-8000-00805f9b34fb");
    public static final UUID NOTIFY_UUID = UUID.fromString("0000fee2-0000-1000-8000-00805f9b34fb");
    public static final UUID CLIENT_CONFIG_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    private static final String TAG = "BleLockConnector";
    private static final long TIMEOUT_MILLIS = 10 * 1000;
    private static final int PACKET_SIZE = 20;
    private static final Map<String, BleLockConnector> connectors = new HashMap<>();

    private final Context context;
    private final String mac;
    private BluetoothGatt gatt;
    private BluetoothGattCharacteristic writeChar;
    /**
     * Follows each connection-state callback; send reconnects whenever it is false.
     */
    private boolean connected;
    private boolean servicesDiscovered;
    /**
     * Cleared before each descriptor or characteristic write and set by done when the stack
     * reports that write complete, whatever its status.
     */
    private boolean operationDone;
    /**
     * Fetched once per link; disconnect clears it so the next link asks for a new one.
     */
    private byte[] sessionToken;
    private final ByteArrayOutputStream received = new ByteArrayOutputStream();
    private byte[] reply;

    /**
     * Called by the Bluetooth stack on another thread; each handler takes this object's monitor,
     * which await gives up while it waits.
     */
    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            synchronized (BleLockConnector.this) {
                connected = newState == BluetoothProfile.STATE_CONNECTED;
                BleLockConnector.this.notifyAll();
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            synchronized (BleLockConnector.this) {
                servicesDiscovered = status == BluetoothGatt.GATT_SUCCESS;
                BleLockConnector.this.notifyAll();
            }
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            done();
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            done();
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            synchronized (BleLockConnector.this) {
                byte[] value = characteristic.getValue();
                // A notification may carry only part of a frame, so chunks are appended until the
                // header's length is met, e.g. 20 then 6 bytes for a 26-byte frame.
                received.write(value, 0, value.length);
                byte[] data = received.toByteArray();
                if (LockCommBase.isCompleteFrame(data)) {
                    reply = data;
                    BleLockConnector.this.notifyAll();
                }
            }
        }
    };

    private BleLockConnector(Context context, String mac) {
        this.context = context;
        this.mac = mac;
    }

    /**
     * One connector per MAC, so that every caller for a lock shares its connection.
     */
    public static synchronized BleLockConnector create(Context context, String mac) {
        // getRemoteDevice accepts only upper-case addresses, and the shared key lets either
        // spelling reach one connector.
        String key = mac.toUpperCase();
        BleLockConnector ret = connectors.get(key);
        if (ret == null) {
            ret = new BleLockConnector(context.getApplicationContext(), key);
            connectors.put(key, ret);
        }
        return ret;
    }

    /**
     * Synchronized, so commands to one lock run one at a time; another caller blocks until this
     * reply or a timeout.
     */
    public synchronized LockCommResponse send(LockCommBase cmd) throws LockTimeoutException {
        try {
            if (gatt == null || !connected) {
                connect();
            }
            if (cmd.needSessionToken() && sessionToken == null) {
                // The reply's key-1 value serves as the token for this and later commands until
                // disconnect.
                sessionToken = exchange(new LockCommSessionToken()).getValByKey(1);
            }
            return exchange(cmd);
        } catch (LockTimeoutException e) {
            // Closing the link and forgetting the token makes the next send reconnect from
            // scratch.
            disconnect();
            throw e;
        }
    }

    public synchronized void disconnect() {
        if (gatt != null) {
            gatt.disconnect();
            gatt.close();
            gatt = null;
        }
        connected = false;
        sessionToken = null;
    }

    private void connect() throws LockTimeoutException {
        disconnect();
        servicesDiscovered = false;
        gatt = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac).connectGatt(context, false, gattCallback);
        await("connect", () -> connected);
        gatt.discoverServices();
        await("discover services", () -> servicesDiscovered);
        BluetoothGattService service = gatt.getService(SERVICE_UUID);
        writeChar = service.getCharacteristic(WRITE_UUID);
        BluetoothGattCharacteristic notifyChar = service.getCharacteristic(NOTIFY_UUID);
        // Notifications need both the local flag and the lock's client-config descriptor set;
        // without the write no reply arrives and exchange times out.
        gatt.setCharacteristicNotification(notifyChar, true);
        BluetoothGattDescriptor descriptor = notifyChar.getDescriptor(CLIENT_CONFIG_UUID);
        descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
        operationDone = false;
        gatt.writeDescriptor(descriptor);
        await("enable notifications", () -> operationDone);
    }

    private LockCommResponse exchange(LockCommBase cmd) throws LockTimeoutException {
        Log.d(TAG, mac + " send " + cmd.getCmdName());
        byte[] frame = cmd.toBytes(sessionToken);
        // Clearing before the first write keeps bytes of an earlier reply out of this one.
        received.reset();
        reply = null;
        // A 45-byte frame goes out as 20, 20 and 5 bytes, each write awaited before the next, as
        // the stack runs one GATT operation at a time.
        for (int i = 0; i < frame.length; i += PACKET_SIZE) {
            writeChar.setValue(Arrays.copyOfRange(frame, i, Math.min(frame.length, i + PACKET_SIZE)));
            operationDone = false;
            gatt.writeCharacteristic(writeChar);
            await("write " + cmd.getCmdName(), () -> operationDone);
        }
        await("reply to " + cmd.getCmdName(), () -> reply != null);
        return LockCommResponse.parse(reply);
    }

    private synchronized void done() {
        operationDone = true;
        notifyAll();
    }

    private synchronized void await(String what, Condition condition) throws LockTimeoutException {
        long end = System.currentTimeMillis() + TIMEOUT_MILLIS;
        // The condition is rechecked after every wake, so a notifyAll meant for another flag only
        // leads to waiting again for the time left.
        while (!condition.met()) {
            long left = end - System.currentTimeMillis();
            if (left <= 0) {
                throw new LockTimeoutException(mac + ": no " + what + " within " + TIMEOUT_MILLIS + " ms");
            }
            try {
                wait(left);
            } catch (InterruptedException e) {
                // Keeps the interrupt flag set and reports a timeout, so send still disconnects.
                Thread.currentThread().interrupt();
                throw new LockTimeoutException(mac + ": interrupted waiting for " + what);
            }
        }
    }

    private interface Condition {
        boolean met();
    }
}
