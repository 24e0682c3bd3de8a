/*
 * Contract for handshake step handlers. Each call consumes one received payload for the given key,
 * may write a reply through the characteristic, and reports through its boolean whether the
 * handshake is complete.
 */
package connection;

import android.bluetooth.BluetoothGattCharacteristic;

import ble.connection.ErrorListener;

import co.bratezo.ble.error.Exception.ConnectionException;
import co.bratezo.ble.error.Exception.InvalidKeyException;

import lock.ble.ConnectionKey;

public interface ConnectionStepHandler {

    boolean handleStep(ConnectionKey key, byte[] payload, BluetoothGattCharacteristic characteristic, ErrorListener bluetoothPayloadWriteCallback, Boolean mtuExchangeSupported) throws
            ConnectionException, InvalidKeyException;
}
