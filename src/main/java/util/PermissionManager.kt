/*
 * Throws, naming every runtime permission still missing, when the app lacks what an LE scan needs
 * on this Android version.
 */
package util

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import co.bratezo.ble.error.Exception

/** Checks that the app holds the runtime permissions a Bluetooth LE scan needs. */
class PermissionManager {
    fun checkPermissions(context: Context) {
        // Android 12 and later need the scan and connect permissions. On Android 11 without fine
        // location, the exception lists only ACCESS_FINE_LOCATION.
        val needed = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            listOf(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT)
        } else {
            listOf(Manifest.permission.ACCESS_FINE_LOCATION)
        }
        val missing = needed.filter { context.checkSelfPermission(it) != PackageManager.PERMISSION_GRANTED }
        if (missing.isNotEmpty()) throw Exception.PermissionsNotGrantedException(missing)
    }
}
