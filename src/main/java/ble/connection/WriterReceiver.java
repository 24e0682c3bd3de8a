package ble.connection;

import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;

import java.util.UUID;

/**
 * GATT callback that writes characteristics. Each write carries its own ErrorListener, and the
 * payload listeners receive notified payloads.
 */
public abstract class WriterReceiver extends BluetoothGattCallback {
    public abstract void setMtu(Integer mtu);

    public abstract void addPayloadListener(PayloadListener payloadListener);

    public abstract void removePayloadListener(PayloadListener payloadListener);

    public abstract void writeCharacteristic(byte[] value, BluetoothGattCharacteristic characteristic, ErrorListener errorListener);

    public abstract void writeCharacteristic(byte[] value, UUID serviceUuid, UUID characteristicUuid, ErrorListener errorListener);
}
