package ble.connection;

import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;

import java.util.UUID;

/**
 * GATT callback that writes characteristics and descriptors. Each write carries its own
 * ErrorListener, and separate listeners receive notified payloads and read results.
 */
public abstract class WriterReceiver extends BluetoothGattCallback {
    public abstract void setMtu(Integer mtu);

    public abstract void setPayloadListener(PayloadListener payloadListener);

    public abstract void setReadListener(PayloadListener payloadListener);

    public abstract void writeCharacteristic(byte[] value, BluetoothGattCharacteristic characteristic, ErrorListener errorListener);

    public abstract void writeDescriptor(byte[] value, UUID characteristicUuid, UUID descriptorUuid, ErrorListener errorListener);
}
