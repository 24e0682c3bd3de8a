package co.bratezo.ble.lock

import android.annotation.SuppressLint
import android.bluetooth.BluetoothManager
import android.bluetooth.le.ScanSettings
import android.content.Context
import android.os.Handler
import android.os.Looper

import util.PermissionManager

import io.reactivex.Observable
import io.reactivex.Single

import app.logging.BleLogger

import ble.lock.status.LeScannerProvider
import ble.lock.status.ScannerProvider

import app.ble.BleLockScanner

/**
 * Entry point hub class to interact with [IglooLock] devices
 *
 * @param[rxLockScannerProvider] Abstraction for provides for a [BleLockScanner]
 */
@SuppressLint("CheckResult")
class BleManager private constructor(
    private val context: Context,
    bluetoothManager: BluetoothManager,
    rxLockScannerProvider: ScannerProvider = LeScannerProvider(PermissionManager())
) {

    companion object {

        /**
         * Held in the companion, so one value is shared by every BleManager. It stays null until
         * setMtu is called, and no range is checked.
         */
        private var _mtu: Int? = null

        internal val mtu: Int?
            get() = _mtu

        /**
         * Sets the MTU requested to the lock.
         */
        fun setMtu(mtu: Int) {
            _mtu = mtu
        }
    }

    //region variables
    private val scannerLazy = lazy {
        // Runs only on first access, so the provider is asked for a scanner once per manager, not
        // at construction.
        rxLockScannerProvider.createScanner(context, bluetoothManager)
    }
    //endregion

    //region constructor
    /**
     * Creates a [BleManager]
     */
    constructor(
        context: Context
    ) : this(
        context = context,
        bluetoothManager = context.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager
    )
    //endregion

    /**
     * Scans for Locks nearby
     *
     * @param[scanSettings] Settings to pass on to the scanner
     * @param[handler] A Handler passed on to the scanner. By default, it uses the Looper
     * of the main thread.
     * @return [Observable] providing each scanned Lock
     */
    fun scan(
        scanSettings: ScanSettings,
        handler: Handler = Handler(Looper.getMainLooper())
    ): Observable<IglooLock> {
        // The scanner is read inside the lambda, so it is created when the stream runs rather than
        // when scan() is called.
        return Single.fromCallable { scanner }
            .flatMapObservable {
                it.scanLocks(context, scanSettings, handler)
            }
    }

    /**
     * configs debug settings
     * @param[enable] Enables the debug logging
     */
    fun setDebug(enable: Boolean) {
        // The logger is switched on a shared object, so this is not limited to this manager.
        BleLogger.instance.setEnabled(enable)
    }

    /**
     * The scanner used under the hood
     */
    private val scanner: BleLockScanner
        get() = scannerLazy.value
}
