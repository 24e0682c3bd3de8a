package bonding

import android.annotation.SuppressLint
import android.bluetooth.BluetoothManager
import android.content.Context

/** The phone's Bluetooth bonds with locks, found by device name. */
@SuppressLint("MissingPermission")
object BluetoothPermissions {
    fun isBonded(context: Context, name: String): Boolean = bondedDevice(context, name) != null

    /** Removes the bond through BluetoothDevice.removeBond, which the SDK only reaches by reflection. */
    fun unbond(context: Context, name: String) {
        val device = bondedDevice(context, name) ?: return
        device.javaClass.getMethod("removeBond").invoke(device)
    }

    private fun bondedDevice(context: Context, name: String) =
        (context.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager?)?.adapter?.bondedDevices
            ?.firstOrNull { it.name == name }
}
