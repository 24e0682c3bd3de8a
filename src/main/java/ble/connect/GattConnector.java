/*
 * Contract for checking a GATT after connection and producing a ConnectResult. The discovery and
 * secure connectors implement it, and DefaultImpls lets callers omit the key.
 */
package ble.connect;

import android.bluetooth.BluetoothGatt;

import lock.ble.ConnectionKey;

public interface GattConnector {

    ConnectResult connect(BluetoothGatt gatt, int gattConnectStatus, /*Nullable */ ConnectionKey connectionKey);

    final class DefaultImpls {
        public static ConnectResult connect(GattConnector gattConnector, BluetoothGatt gatt, int gattConnectStatus,
                ConnectionKey connectionKey, int mask, Object obj) {

            if (obj != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: invoke");
             } else {
                // Bit value 4 marks the third argument, connectionKey, as omitted, so it becomes
                // null. For example, mask 4 with a key passed drops that key.
                if ((mask & 4) != 0) {
                    connectionKey = null;
                }

                return gattConnector.connect(gatt, gattConnectStatus, connectionKey);
             }
        }
    }
}
