package lockstub;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;

import cn.jalsavel.lockprotocol.BitConverter;
import cn.jalsavel.lockprotocol.BleLockConnector;
import cn.jalsavel.lockprotocol.KLV;
import cn.jalsavel.lockprotocol.KLVList;
import cn.jalsavel.lockprotocol.LockCommBase;

import java.io.ByteArrayOutputStream;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowBluetoothGatt;

/**
 * STAND-IN for the lock device's GATT server, over Robolectric's BluetoothGatt shadow (listed in
 * robolectric.properties). A connection to a lock of LockStandIn comes up from the stand-in's own
 * thread; one to any other address never does. Each command frame written is answered with a
 * frame of the same command ID, sent back as 20-byte notifications.
 */
@Implements(BluetoothGatt.class)
public class ShadowLockGatt extends ShadowBluetoothGatt {
    @RealObject
    private BluetoothGatt realGatt;
    private LockStandIn lock;
    private BluetoothGattCharacteristic notifyChar;
    private final ByteArrayOutputStream incoming = new ByteArrayOutputStream();
    /** This connection's session token. */
    private byte[] token;

    @Override
    public void setGattCallback(BluetoothGattCallback callback) {
        super.setGattCallback(callback);
        lock = LockStandIn.at(realGatt.getDevice().getAddress());
        if (lock == null) {
            return;
        }
        BluetoothGattService service = new BluetoothGattService(BleLockConnector.SERVICE_UUID, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        service.addCharacteristic(new BluetoothGattCharacteristic(BleLockConnector.WRITE_UUID,
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE));
        notifyChar = new BluetoothGattCharacteristic(BleLockConnector.NOTIFY_UUID,
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        notifyChar.addDescriptor(new BluetoothGattDescriptor(BleLockConnector.CLIENT_CONFIG_UUID, BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(notifyChar);
        addDiscoverableService(service);
        allowCharacteristicNotification(notifyChar);
        synchronized (lock) {
            lock.connections++;
        }
        LockStandIn.RADIO.schedule(this::connect, 20, TimeUnit.MILLISECONDS);
    }

    @Override
    @Implementation
    protected boolean writeCharacteristic(BluetoothGattCharacteristic characteristic) {
        boolean ret = super.writeCharacteristic(characteristic);
        byte[] piece = characteristic.getValue();
        incoming.write(piece, 0, piece.length);
        byte[] frame = incoming.toByteArray();
        if (LockCommBase.isCompleteFrame(frame)) {
            incoming.reset();
            byte[] reply = LockCommBase.buildFrame(BitConverter.toInt16(frame, 0), answer(frame));
            for (int i = 0; i < reply.length; i += 20) {
                notifyChar.setValue(Arrays.copyOfRange(reply, i, Math.min(reply.length, i + 20)));
                // Android delivers notifications on its own thread after the write; here each
                // 20-byte piece reaches onCharacteristicChanged on the writing thread before
                // writeCharacteristic returns.
                getGattCallback().onCharacteristicChanged(realGatt, notifyChar);
            }
        }
        return ret;
    }

    private KLVList answer(byte[] frame) {
        short cmdId = BitConverter.toInt16(frame, 0);
        KLVList req = LockCommBase.parseFrameBody(frame);
        if (cmdId == 1) {
            token = new byte[4];
            new SecureRandom().nextBytes(token);
            KLVList rsp = new KLVList();
            rsp.add((byte) 1, token);
            return rsp;
        }
        KLV sent = req.getKLV(0);
        return lock.answer(cmdId, req, sent != null && token != null && Arrays.equals(sent.getVal(), token));
    }
}
