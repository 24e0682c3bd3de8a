/*
 * Throws BluetoothNotSupportedException when the phone has no Bluetooth service or adapter, or
 * lacks the Bluetooth LE system feature; otherwise it returns normally.
 */
package assertions

import android.bluetooth.BluetoothManager
import android.content.Context
import android.content.pm.PackageManager
import co.bratezo.ble.error.Exception

/** Fails when the phone has no Bluetooth LE. */
object BluetoothAssertions {
    fun assertBluetoothSupported(context: Context) {
        val adapter = (context.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager?)?.adapter
        if (adapter == null || !context.packageManager.hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            throw Exception.BluetoothNotSupportedException()
        }
    }
}
