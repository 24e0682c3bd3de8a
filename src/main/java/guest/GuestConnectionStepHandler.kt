/*
 * Handles the guest step of a lock connection for each ConnectionKey variant. An established key
 * needs no work and yields true. A guest key initializes the native guest connection and generates
 * step 1, passing on the optional one-time-password flag. It then marks the connection state as
 * waiting for step 2 and writes step 1 to the guest GATT characteristic, yielding false. An admin
 * key is left alone and yields false.
 */
package guest

import co.bratezo.ble.error.Exception
import co.bratezo.ble.lock.crypto.GuestConnectionNative
import lock.ble.ConnectionKey
import lock.ble.GattConstants
import app.ble.gatt.SecureConnectionHandler
import app.connection.state.ConnectionStateManager
import app.connection.state.LockConnectionStateManager
import ble.connection.ErrorListener
import ble.connection.WriterReceiver

internal class GuestConnectionStepHandler(
    private val guestConnection: GuestConnectionNative.GuestConnection,
    private val secureConnectionStateManager: ConnectionStateManager = LockConnectionStateManager.instance,
    private val bluetoothWriterReceiver: WriterReceiver,
    private val oneTimePassword: Boolean?
) : GuestStepHandler {

    @Throws(Exception.ConnectionException::class, Exception.InvalidKeyException::class)
    override fun handleKey(
        key: ConnectionKey,
        bluetoothPayloadWriteCallback: ErrorListener
    ): Boolean {
        return when (key) {
            is ConnectionKey.EstablishedKey -> {
                true
            }

            is ConnectionKey.GuestConnectionKey -> {
                guestConnection.init(key.guestKey(), key.guestKeyInfo())
                val guestStep1 = guestConnection.genStep1(oneTimePassword)
                // A null step 1 throws ConnectionException, and then neither the state change nor
                // the write happens.
                if (guestStep1 == null) {
                    throw Exception.ConnectionException(
                        "Unexpected state. Guest step 1 was null.",
                        null
                    )
                } else {
                    secureConnectionStateManager.setGuestState(
                        SecureConnectionHandler.ConnectionState.WAITING_STEP_2
                    )
                    bluetoothWriterReceiver.writeCharacteristic(
                        guestStep1,
                        GattConstants.LOCK_BLUETOOTH_GATT_SERVICE_UUID,
                        GattConstants.LOCK_BLUETOOTH_GATT_GUEST_CHARACTERISTIC_UUID,
                        bluetoothPayloadWriteCallback
                    )

                }
                false
            }

            is ConnectionKey.AdminConnectionKey -> {
                false
            }
        }
    }
}
