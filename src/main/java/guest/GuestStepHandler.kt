package guest

import ble.connection.ErrorListener
import lock.ble.ConnectionKey

/** Starts the guest side of the secure connection; true when nothing is left to do. */
interface GuestStepHandler {
    fun handleKey(key: ConnectionKey, bluetoothPayloadWriteCallback: ErrorListener): Boolean
}
