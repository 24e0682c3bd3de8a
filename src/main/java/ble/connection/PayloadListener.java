package ble.connection;

import android.bluetooth.BluetoothGattCharacteristic;

/**
 * A single callback delivers the payload, the characteristic it came from and an error argument
 * together.
 */
public interface PayloadListener {
void onPayloadReceived(byte[] payload, BluetoothGattCharacteristic characteristic, Throwable error);
}
