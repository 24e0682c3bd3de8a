/*
 * Holds a Bluetooth connection's state and status as two unchecked integers.
 */
package co.bratezo.ble.lock

data class BluetoothConnectionState(
        val state: Int,
        val status: Int
)
