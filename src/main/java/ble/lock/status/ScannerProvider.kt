package ble.lock.status

import android.bluetooth.BluetoothManager
import android.content.Context
import app.ble.BleLockScanner

/** Makes the scanner a BleManager scans for locks with. */
internal interface ScannerProvider {
    fun createScanner(context: Context, bluetoothManager: BluetoothManager?): BleLockScanner
}
