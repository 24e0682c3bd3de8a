package lockdevice;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.os.Handler;
import android.os.Looper;

import java.util.Arrays;
import java.util.UUID;

/**
 * Stand-in for a lockly door lock (a device, not rebuilt). It offers the lock's GATT service FFF0
 * with the write characteristic FFF1 and the notify characteristic FFF4, takes the place of the
 * app's BluetoothGattCallback on a connection (attach) and passes the app's callbacks on.
 * What the app writes to FFF1 it gathers into a frame by the frame's length field and checks:
 * head A1 B2 C3 D4, the little-endian length, whole 16-byte AES blocks, the encryption type 0xB
 * in the low half of the byte before the CRC, and the CRC-8 (polynomial 0x31) in the last byte.
 * It replies on FFF4 with A1 B2 C3 D4, length, 0A 23 00 for a frame it takes (and keeps the frame)
 * or FF 00 and the error code for one it rejects, then a CRC-8. It holds no AES key and does not
 * decode the blocks: with the SDK's placeholder key constants the SDK sends none.
 */
public class LocklyLock extends BluetoothGattCallback {

    /** MessageCode F5: CRC校验错误 */
    public static final int CODE_CRC = 0xF5;

    /** MessageCode FA: 未知指令 */
    public static final int CODE_UNKNOWN_CMD = 0xFA;

    private static final byte[] HEAD = {(byte) 0xA1, (byte) 0xB2, (byte) 0xC3, (byte) 0xD4};

    private static final int ENCRYPT_TYPE = 0x0B;

    private final BluetoothGattService service = new BluetoothGattService(
            UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb"), BluetoothGattService.SERVICE_TYPE_PRIMARY);

    private final BluetoothGattCharacteristic writeCharacteristic = new BluetoothGattCharacteristic(
            UUID.fromString("0000fff1-0000-1000-8000-00805f9b34fb"),
            BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE);

    private final BluetoothGattCharacteristic notifyCharacteristic = new BluetoothGattCharacteristic(
            UUID.fromString("0000fff4-0000-1000-8000-00805f9b34fb"),
            BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);

    private final Handler handler = new Handler(Looper.getMainLooper());

    private BluetoothGatt gatt;

    private BluetoothGattCallback app;

    private byte[] received = new byte[0];

    private byte[] lastFrame;

    public LocklyLock() {
        notifyCharacteristic.addDescriptor(new BluetoothGattDescriptor(
                UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"), BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(writeCharacteristic);
        service.addCharacteristic(notifyCharacteristic);
    }

    public BluetoothGattService getService() {
        return service;
    }

    public BluetoothGattCharacteristic getNotifyCharacteristic() {
        return notifyCharacteristic;
    }

    /** The last frame the lock took, or null. */
    public byte[] getLastFrame() {
        return lastFrame;
    }

    /** Answers on gatt from now on; app gets every callback as before. */
    public BluetoothGattCallback attach(BluetoothGatt gatt, BluetoothGattCallback app) {
        this.gatt = gatt;
        this.app = app;
        return this;
    }

    @Override
    public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
        app.onConnectionStateChange(gatt, status, newState);
    }

    @Override
    public void onServicesDiscovered(BluetoothGatt gatt, int status) {
        app.onServicesDiscovered(gatt, status);
    }

    @Override
    public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
        app.onDescriptorWrite(gatt, descriptor, status);
    }

    @Override
    public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        app.onCharacteristicWrite(gatt, characteristic, status);
        if (characteristic == writeCharacteristic && status == BluetoothGatt.GATT_SUCCESS) {
            receive(characteristic.getValue());
        }
    }

    private void receive(byte[] packet) {
        byte[] all = Arrays.copyOf(received, received.length + packet.length);
        System.arraycopy(packet, 0, all, received.length, packet.length);
        received = all;
        int head = Math.min(all.length, HEAD.length);
        boolean headOk = Arrays.equals(Arrays.copyOf(all, head), Arrays.copyOf(HEAD, head));
        if (headOk && (all.length < 6 || all.length < length(all))) {
            return;
        }
        received = new byte[0];
        int code = headOk ? check(all) : CODE_UNKNOWN_CMD;
        if (code == 0) {
            lastFrame = all;
        }
        reply(code == 0 ? new byte[]{0x0A, 0x23, 0x00} : new byte[]{(byte) 0xFF, 0x00, (byte) code});
    }

    private static int length(byte[] frame) {
        return (frame[4] & 0xFF) | (frame[5] & 0xFF) << 8;
    }

    private static int check(byte[] frame) {
        int length = length(frame);
        if (length != frame.length || length < 8 || (length - 8) % 16 != 0
                || (frame[length - 2] & 0x0F) != ENCRYPT_TYPE) {
            return CODE_UNKNOWN_CMD;
        }
        return crc8(frame, length - 1) == (frame[length - 1] & 0xFF) ? 0 : CODE_CRC;
    }

    private void reply(byte[] body) {
        final byte[] frame = Arrays.copyOf(HEAD, body.length + 7);
        frame[4] = (byte) frame.length;
        frame[5] = (byte) (frame.length >> 8);
        System.arraycopy(body, 0, frame, 6, body.length);
        frame[frame.length - 1] = (byte) crc8(frame, frame.length - 1);
        handler.post(new Runnable() {
            @Override
            public void run() {
                notifyCharacteristic.setValue(frame);
                app.onCharacteristicChanged(gatt, notifyCharacteristic, frame);
            }
        });
    }

    private static int crc8(byte[] data, int length) {
        int crc = 0;
        for (int i = 0; i < length; i++) {
            crc ^= data[i] & 0xFF;
            for (int bit = 0; bit < 8; bit++) {
                crc = (crc & 0x80) != 0 ? (crc << 1 ^ 0x31) & 0xFF : crc << 1 & 0xFF;
            }
        }
        return crc;
    }
}
