/*
 * Forwards scan start and stop to the platform BluetoothLeScanner it wraps.
 */
package ble.scanner

import android.annotation.SuppressLint
import android.bluetooth.le.BluetoothLeScanner
import android.bluetooth.le.ScanCallback
import android.bluetooth.le.ScanFilter
import android.bluetooth.le.ScanSettings

/** Starts and stops Bluetooth LE scans on the phone's scanner. */
@SuppressLint("MissingPermission")
class BleScanner(private val scanner: BluetoothLeScanner) {
    fun startScan(settings: ScanSettings, filters: List<ScanFilter>, callback: ScanCallback) {
        scanner.startScan(filters, settings, callback)
    }

    /**
     * The platform matches a scan by its callback, so stopScan must get the same callback object
     * that startScan was given.
     */
    fun stopScan(callback: ScanCallback) {
        scanner.stopScan(callback)
    }
}
