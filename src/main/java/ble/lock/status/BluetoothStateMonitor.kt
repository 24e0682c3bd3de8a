/*
 * Tracks the Bluetooth adapter state and republishes it as a stream. On construction it seeds a
 * BehaviorSubject with the adapter's current state, using OFF when there is no adapter. It also
 * registers a broadcast receiver for adapter state changes, which pushes each new state into the
 * same subject. Subscribers of observeState get the latest pushed state and then later changes.
 * close only unregisters the receiver and does not complete the subject, so existing subscribers
 * simply stop receiving updates.
 */
package ble.lock.status

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import app.logging.BleLogger.ConsoleLogger
import bluetooth.BluetoothState
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import java.io.Closeable

/**
 * A simple helper class that helps monitoring Bluetooth state
 *
 * @param [context] context
 */
class BluetoothStateMonitor(private val context: Context) : Closeable {

    /**
     * Holds the latest state. If initialization throws before onNext, it stays empty until the
     * first broadcast arrives.
     */
    private val stateSubject: BehaviorSubject<BluetoothState> = BehaviorSubject.create()

    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            intent?.let { receivedIntent ->
                if (receivedIntent.action == BluetoothAdapter.ACTION_STATE_CHANGED) {
                    try {
                        // A missing extra yields BluetoothAdapter.ERROR, which goes to
                        // fromAdapterState like any other value; any exception is logged rather
                        // than thrown from the receiver.
                        val intValue = receivedIntent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR)
                        val state = BluetoothState.fromAdapterState(intValue)
                        stateSubject.onNext(state)
                        ConsoleLogger.debug("Received new bluetooth state: $state")
                    } catch (e: Exception) {
                        ConsoleLogger.error(e, "Error occurred processing bluetooth state from broadcast")
                    }
                }
            }
        }
    }

    init {
        try {
            val btManager = context.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager
            stateSubject.onNext(
                if (btManager.adapter == null) {
                    BluetoothState.OFF
                } else {
                    BluetoothState.fromAdapterState(btManager.adapter.state)
                }
            )
        } catch (e: Exception) {
            ConsoleLogger.error(e, "Error occurred on initialization of ${BluetoothStateMonitor::class.java.simpleName}")
        }

        // This sits outside the try, so the receiver is still registered when reading the initial
        // state fails.
        context.registerReceiver(receiver, IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED))
    }

    override fun close() {
        try {
            context.unregisterReceiver(receiver)
        } catch (e: IllegalArgumentException) {
            // receiver was not registered, nothing to do here
        }
    }

    /**
     * Reads the adapter on each call instead of the subject; a missing adapter gives false.
     */
    fun isBluetoothEnabled(): Boolean {
        val bluetoothManager = context.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager
        return bluetoothManager.adapter?.isEnabled == true
    }

    fun observeState(): Observable<BluetoothState> {
        // hide exposes the subject read-only, so every subscriber receives the current state.
        return stateSubject.hide()
    }
}
