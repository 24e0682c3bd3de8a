package ble.connect

import android.bluetooth.BluetoothGattDescriptor
import co.bratezo.ble.error.Exception

/** What setting up a lock's GATT services gave: the descriptor to enable, or why it failed. */
sealed class ConnectResult {
    class Success(private val descriptor: BluetoothGattDescriptor?) : ConnectResult() {
        fun requestFromSuccess(): BluetoothGattDescriptor? = descriptor
    }

    class Failure(val exception: Exception) : ConnectResult()
}
