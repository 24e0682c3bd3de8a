/*
 * Wraps a platform BluetoothLeScanner in a new BleScanner on each call.
 */
package scanner

import android.bluetooth.le.BluetoothLeScanner
import ble.scanner.BleScanner

object BleScannerFactory {
    fun getInstance(scanner: BluetoothLeScanner): BleScanner = BleScanner(scanner)
}
