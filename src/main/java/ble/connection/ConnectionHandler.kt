/*
 * Coordinates one lock connection and reports its state to a single stateListener. connect hands
 * the write request to the LockWriter and refuses if the system already reports a GATT link to the
 * device. It then connects through connectionManager: inline, posted, or after a per-device delay.
 * The GattCallbackDispatcher built over the three collaborators is what connectionManager
 * receives, so GATT events reach each of them. connectionState records what has been reported, and
 * CONNECTED is reported only when the LockWriter signals success through onError(null); only then
 * does the handler start listening to the writer for payloads. Errors are held in pendingError and
 * surfaced with the next DISCONNECTED event.
 */
package ble.connection

import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothManager
import android.bluetooth.BluetoothProfile
import android.content.Context
import android.os.Handler
import app.logging.BleLogger
import ble.lock.status.BluetoothStateMonitor
import ble.lock.status.ConnectionDelays
import util.ListenerSet
import co.bratezo.ble.error.Exception.BluetoothException
import java.util.UUID
import java.util.concurrent.atomic.AtomicInteger

class ConnectionHandler(
    private val connectionManager: BaseLockConnection,
    private val secureConnectionManager: LockWriter,
    private val bluetoothGattPayloadWriterReceiver: WriterReceiver,
    stateMonitor: BluetoothStateMonitor,

    private val handler: Handler?,
    private val deviceKey: String?
) : PayloadListener, LockWriter.ErrorCallback,ConnectionStateListener {

    /**
     * Error to report with the next DISCONNECTED transition in place of the error that transition
     * carries; it is cleared each time it is reported.
     */
    private var pendingError: Throwable? = null

    private val callbacks = ListenerSet<PayloadListener>()
    /**
     * State as last reported to stateListener, not the Bluetooth stack's own state; each
     * transition below compares against it, so a repeated state is reported only once.
     */
    private val connectionState = AtomicInteger(BluetoothProfile.STATE_DISCONNECTED)
    private var stateListener: ConnectionStateListener? = null

    /**
     * Passed to connectionManager.connect so the writer and the LockWriter receive the same GATT
     * callbacks as the connection itself.
     */
    private val connectionBinder = GattCallbackDispatcher(
        listOf(
            connectionManager,
            secureConnectionManager,
            bluetoothGattPayloadWriterReceiver
        ),
        stateMonitor
    )

    /**
     * Runnable posted to handler but not yet run, kept so cancelPendingConnect can remove it; it
     * stays null when there is no handler, because the connect then runs inline.
     */
    private var pendingConnect: Runnable? = null

    init {
        connectionManager.addCallback(this)
        secureConnectionManager.addListener(this)
    }

    /**
     * With no handler the connect runs immediately on the calling thread. With a handler but no
     * deviceKey it is posted without delay. Otherwise it waits
     * ConnectionDelays.delayFor(deviceKey) ms, and that delay is cleared again on disconnect.
     */
    private fun scheduleConnect(context: Context, binder: GattCallbackDispatcher) {
        if (handler == null) {
            connectionManager.connect(context, binder)
            return
        }

        val runnable = Runnable { runConnect(context, binder) }
        pendingConnect = runnable

        if (deviceKey == null) {
            handler.post(runnable)
            return
        }

        val delay = ConnectionDelays.delayFor(deviceKey)
        BleLogger.instance.debug("Delay of ${delay}ms set before attempting connection")
        handler.postDelayed(runnable, delay)
    }

    private fun runConnect(context: Context, binder: GattCallbackDispatcher) {
        // Cleared first so a later cancelPendingConnect does not try to remove a runnable that has
        // already run.
        pendingConnect = null
        connectionManager.connect(context, binder)
    }

    /**
     * A null error means the LockWriter succeeded: the first success moves the state to CONNECTED,
     * subscribes to payloads from the writer and reports GATT_SUCCESS, and repeats are ignored. A
     * non-null listener must have been set by then, since the !! throws otherwise.
     */
    override fun onError(error: Throwable?) {
        if (error == null) {
            if (connectionState.get() != BluetoothProfile.STATE_CONNECTED) {
                connectionState.set(BluetoothProfile.STATE_CONNECTED)
                bluetoothGattPayloadWriterReceiver.addPayloadListener(this)
                stateListener!!.onConnectionStateChanged(
                    BluetoothGatt.GATT_SUCCESS,
                    BluetoothProfile.STATE_CONNECTED,
                    null
                )
            }
            return
        }

        // While the connection is disconnected the error is not kept, so the next disconnect
        // reports only its own error.
        if (connectionManager.connectionState != BluetoothProfile.STATE_DISCONNECTED) {
            pendingError = error
        }
        // Any failure tears down the link and any delayed connect; the stored error then comes out
        // with the resulting disconnect state change.
        cancelPendingConnect()
    }

    /**
     * Always asks connectionManager to disconnect, even when nothing is pending, then drops a
     * posted connect that has not run yet.
     */
    fun cancelPendingConnect() {
        connectionManager.disconnect()
        pendingConnect?.let {
            handler?.removeCallbacks(it)
            pendingConnect = null
        }
    }

    fun setMtu(mtu: Int) {
        bluetoothGattPayloadWriterReceiver.setMtu(mtu)
    }

    /**
     * The request goes to the LockWriter before any check, so it is handed over even when the
     * exception below is thrown. A link open at system level throws, while a connect already in
     * progress in this handler is silently ignored.
     */
    fun connect(context: Context, params: LockWriter.WriteRequest) {
        secureConnectionManager.write(params)
        val bluetoothManager = context.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager

        val bluetoothDevice = connectionManager.device
        val currentConnectionState  = bluetoothManager.getConnectionState(bluetoothDevice, BluetoothProfile.GATT)
        if (currentConnectionState != BluetoothProfile.STATE_DISCONNECTED) {
            throw BluetoothException("Connection formed with the current bluetooth device. Disconnect from the device first before attempting to connect again.")
        }

        if (connectionState.get() == BluetoothProfile.STATE_DISCONNECTED) {
            connectionState.set(BluetoothProfile.STATE_CONNECTING)
            stateListener?.onConnectionStateChanged(
                0,
                BluetoothProfile.STATE_CONNECTING,
                null
            )
            scheduleConnect(context, connectionBinder)
        }
    }

    fun addListener(callback: PayloadListener) {
        callbacks.add(callback)
    }

    fun setStateListener(listener: ConnectionStateListener?) {
        stateListener = listener
    }

    /**
     * Outgoing data passes through secureConnectionManager.decrypt before the writer looks up the
     * characteristic by UUID; lookup and write failures go to callback rather than being thrown.
     */
    fun writePayload(
        payload: ByteArray,
        serviceUuid: UUID,
        characteristicUuid: UUID,
        callback: ErrorListener
    ) {
        bluetoothGattPayloadWriterReceiver.writeCharacteristic(
            secureConnectionManager.decrypt(payload),
            serviceUuid,
            characteristicUuid,
            callback
        )
    }

    fun disconnect() {
        connectionManager.disconnect()
    }

    fun readRemoteRssi() {
        connectionManager.readRemoteRssi()
    }

    /**
     * STATE_CONNECTED has no branch here; the connected state comes only from onError(null).
     */
    override fun onConnectionStateChanged(status: Int, newState: Int, error: Throwable?) {
        when (newState) {
            BluetoothProfile.STATE_DISCONNECTED -> {
                if (connectionState.get() != BluetoothProfile.STATE_DISCONNECTED) {
                    connectionState.set(BluetoothProfile.STATE_DISCONNECTED)
                    // A stored pendingError wins over the error passed in. For example, a receive
                    // failure followed by a disconnect that carries no error reports the receive
                    // failure.
                    deviceKey?.let { ConnectionDelays.clear(it) }
                    bluetoothGattPayloadWriterReceiver.removePayloadListener(this)
                    val exception = pendingError
                    pendingError = null
                    stateListener?.onConnectionStateChanged(
                        status,
                        newState,
                        exception ?: error
                    )
                }
            }

            BluetoothProfile.STATE_CONNECTING -> {
                if (connectionState.get() != BluetoothProfile.STATE_CONNECTING) {
                    connectionState.set(BluetoothProfile.STATE_CONNECTING)
                    stateListener?.onConnectionStateChanged(status, newState, error)
                }
            }

            BluetoothProfile.STATE_DISCONNECTING -> {
                if (connectionState.get() != BluetoothProfile.STATE_DISCONNECTING) {
                    connectionState.set(BluetoothProfile.STATE_DISCONNECTING)
                    stateListener?.onConnectionStateChanged(status, newState, error)
                }
            }
        }
    }

    /**
     * Successful payloads pass through secureConnectionManager.encrypt before being fanned out to
     * every listener added with addListener.
     */
    override fun onPayloadReceived(
        payload: ByteArray,
        characteristic: BluetoothGattCharacteristic,
        error: Throwable?
    ) {
        if (error == null) {
            val processedPayload = secureConnectionManager.encrypt(payload)
            callbacks.dispatch { listener ->
                listener.onPayloadReceived(
                    processedPayload,
                    characteristic,
                    null
                )
            }
        } else {
            pendingError = error //reported on the next disconnect state change
            // Unlike onError, the error is stored whatever connectionManager's state is, before
            // the link is torn down.
            cancelPendingConnect()
        }
    }

    override fun onReadRemoteRssi(rssi: Int, status: Int) {
        stateListener?.onReadRemoteRssi(rssi, status)
    }
}
