/*
 * Builds a BleLockScanner after checking permissions and Bluetooth support, either of which may
 * throw before anything is created. The scanner wraps the adapter's LE scanner and a new
 * BluetoothStateMonitor given the application context, so the monitor does not hold the caller's
 * context.
 */
package ble.lock.status

import android.bluetooth.BluetoothManager
import android.content.Context
import app.ble.BleLockScanner
import app.ble.LockScanner
import assertions.BluetoothAssertions
import scanner.BleScannerFactory
import util.PermissionManager

/**
 *  Default (and most basic) implementation of [ScannerProvider]. This implementation simply
 *  create a direct instance of [BleLockScanner].
 */
internal class LeScannerProvider(
        private val permissionManager: PermissionManager,
        private val bluetoothAssertions: BluetoothAssertions = BluetoothAssertions) : ScannerProvider {

    override fun createScanner(context: Context, bluetoothManager: BluetoothManager?): BleLockScanner {
        permissionManager.checkPermissions(context)
        bluetoothAssertions.assertBluetoothSupported(context)

        // A null bluetoothManager or adapter throws NullPointerException here.
        val bleScanner = BleLockScanner(
                LockScanner(
                        BleScannerFactory.getInstance(bluetoothManager!!.adapter!!.bluetoothLeScanner),
                        BluetoothStateMonitor(context.applicationContext)))
        return bleScanner
    }
}
