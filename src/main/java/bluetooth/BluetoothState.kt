package bluetooth

import android.bluetooth.BluetoothAdapter

/** The state of the phone's Bluetooth adapter. */
enum class BluetoothState {
    OFF,
    TURNING_ON,
    ON,
    TURNING_OFF;

    companion object {
        /** Maps a BluetoothAdapter.STATE_* value; any other value counts as OFF. */
        @JvmStatic
        fun fromAdapterState(state: Int): BluetoothState = when (state) {
            BluetoothAdapter.STATE_ON -> ON
            BluetoothAdapter.STATE_TURNING_ON -> TURNING_ON
            BluetoothAdapter.STATE_TURNING_OFF -> TURNING_OFF
            else -> OFF
        }
    }
}
