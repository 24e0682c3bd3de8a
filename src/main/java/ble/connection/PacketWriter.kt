/*
 * Sends length-prefixed payloads over GATT in MTU-sized packets and reassembles length-prefixed
 * notifications. writeCharacteristic queues a WritePayload, and sendNextOperation promotes one to
 * currentOperation and splits it. writeNextPacket then sends one packet, and onCharacteristicWrite
 * either schedules the next packet or finishes the write and starts the next queued one. Incoming
 * notifications accumulate in responseBuffer until the header's length is reached, then go to the
 * payload listeners. A new write starts only when no write is in flight and no response is partly
 * received, so requests and responses do not interleave. queueLock guards the queue and the
 * current operation, gatt is set from connection state changes, and a disconnect fails every
 * pending write.
 */
package ble.connection

import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothProfile
import android.os.Handler
import app.logging.BleLogger
import util.ListenerSet
import bytes.NullableLong.decodeLength
import bytes.NullableLong.encodeLength
import co.bratezo.ble.error.Exception.CommandDeliveryException
import co.bratezo.ble.error.Exception.ConnectionException
import co.bratezo.ble.error.Exception.DecodingException
import co.bratezo.ble.lock.BleManager
import java.util.LinkedList
import java.util.UUID
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock
import lock.ble.GattConstants

internal class PacketWriter(
    mtu: Int?,
    private val handler: Handler?
) : WriterReceiver() {

    /**
     * One queued write; packetsToBeWritten is filled only when it becomes currentOperation and is
     * drained one packet per GATT write.
     */
    private data class WritePayload(
        val payload: ByteArray,
        val characteristic: BluetoothGattCharacteristic,
        val callback: ErrorListener,
        val packetsToBeWritten: LinkedList<ByteArray> = LinkedList()
    ) {
        // payload is compared by content
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false

            other as WritePayload

            if (!payload.contentEquals(other.payload)) return false
            if (characteristic != other.characteristic) return false
            if (callback != other.callback) return false
            if (packetsToBeWritten != other.packetsToBeWritten) return false

            return true
        }

        override fun hashCode(): Int {
            var result = payload.contentHashCode()
            result = 31 * result + characteristic.hashCode()
            result = 31 * result + callback.hashCode()
            result = 31 * result + packetsToBeWritten.hashCode()
            return result
        }
    }

    /**
     * Writes waiting for the current one to finish, taken in FIFO order.
     */
    private val pendingWrites = LinkedList<WritePayload>()
    /**
     * Body length announced by the current response's header; 0 means the next notification is
     * read as a new header.
     */
    private var expectedLength: Int = 0
    /**
     * Response body received so far, without its header.
     */
    private var responseBuffer = byteArrayOf()

    private val callbacks = ListenerSet<PayloadListener>()
    private val queueLock = ReentrantLock()
    private var gatt: BluetoothGatt? = null
    private var currentOperation: WritePayload? = null
    /**
     * Null means GattConstants.getChunkSize() is used as the packet size.
     */
    private var mtu: Int? = mtu

    //common incoming response

    override fun addPayloadListener(callback: PayloadListener) {
        callbacks.add(callback)
    }

    override fun setMtu(mtu: Int?) {
        this.mtu = mtu ?: GattConstants.getChunkSize()
        BleLogger.instance.debug("Set mtu to ${this.mtu}")
    }

    /**
     * With a handler the runnable runs 100 ms later, and if posting fails the thrown exception is
     * caught, logged and the runnable dropped. Without a handler it runs inline, and anything it
     * throws is logged here instead of reaching the caller.
     */
    private fun postToHandler(runnable: Runnable) {
        try {
            handler?.let { scheduledHandler ->
                if (!scheduledHandler.postDelayed(runnable, 100L)) {
                    throw Exception("Failed to queue runnable")
                }
            } ?: runnable.run()
        } catch (e: Exception) {
            BleLogger.ConsoleLogger.error(e, "Runnable execution threw an exception")
        }
    }

    //write section

    private val processNext = Runnable { runProcessNext() }

    private fun runProcessNext() {
        writeNextPacket()
    }

    /**
     * The length header is prepended before queueing, so it counts toward the first packet's size.
     */
    override fun writeCharacteristic(payload: ByteArray, characteristic: BluetoothGattCharacteristic, callback: ErrorListener) {
        queueLock.withLock {
            //this payload object contains three things
            // 1. payload to be sent with encoded length at the beginning
            // 2. characteristic
            // 3. callback when we are done or if there is an failure
            pendingWrites.add(WritePayload(payload = encodeLength(payload.size) + payload, characteristic = characteristic, callback = callback))
        }
        sendNextOperation()
    }

    /**
     * Resolves the characteristic on the current gatt; with no connection, or if queueing throws,
     * the exception goes to callback.onError instead of the caller.
     */
    override fun writeCharacteristic(payload: ByteArray, serviceUuid: UUID, characteristicUuid: UUID, callback:ErrorListener ) {
        try {
            val bluetoothGattCharacteristic = gatt?.getService(serviceUuid)?.getCharacteristic(characteristicUuid)
                ?: throw ConnectionException("Attempted to queue payload write but bluetoothGatt missing")
            writeCharacteristic(payload, bluetoothGattCharacteristic, callback)
        } catch (e: Exception) {
            callback.onError(e)
        }

    }

    /**
     * Starts the next queued write only when idle, meaning no current operation and no partly
     * received response. For example, a 45-byte framed payload with chunk size 20 becomes packets
     * of 20, 20 and 5 bytes. The returns inside withLock leave the whole method, so the first
     * packet is posted only after an operation was set up.
     */
    private fun sendNextOperation() {
        queueLock.withLock {
            // only send packet once every one is finished
            if (bufferedLength != 0 || currentOperation != null) {
                return
            }

            if (pendingWrites.isEmpty()) {
                return
            }

            // split payload into packets
            val chunkSize = mtu ?: GattConstants.getChunkSize()
            // Reports the chunk size actually in use to BleManager, including the default when mtu
            // is null.
            BleManager.setMtu(chunkSize)
            BleLogger.instance.debug("Using mtu $mtu")

            pendingWrites.poll()?.let { write ->
                val packets = write.payload.toList()
                    .chunked(chunkSize) { it.toByteArray() }
                write.packetsToBeWritten.addAll(packets)
                currentOperation = write
            }
        }
        // send first packet through the handler
        postToHandler(processNext)
    }

    /**
     * Non-zero while a response is being reassembled; sendNextOperation waits on it.
     */
    val bufferedLength: Int
        get() = responseBuffer.size

    /**
     * Takes one packet and its target under the lock but makes the GATT calls outside it. Each
     * failure clears the operation and reports through its callback. The setValue and
     * writeCharacteristic failures then start the next queued write, but the missing-gatt case
     * does not, leaving queued writes for the disconnect handling to fail.
     */
    private fun writeNextPacket() {
        val (packet, callback, characteristic) = queueLock.withLock {
            val operation = currentOperation
            val packet = operation?.packetsToBeWritten?.poll()
            Triple(packet, operation?.callback, operation?.characteristic)
        }
        // A null packet means there is no operation or its packets are used up, so nothing is
        // sent.
        if (packet != null && characteristic != null) {
            //write payload to characteristic with given packet
            gatt?.let { localGatt ->

                if (!characteristic.setValue(packet)) {
                    queueLock.withLock {
                        currentOperation = null
                    }
                    callback?.onError(CommandDeliveryException("Failed to set characteristic value."))
                    sendNextOperation()
                    return
                }
                if (!localGatt.writeCharacteristic(characteristic)) {
                    queueLock.withLock {
                        currentOperation = null
                    }
                    callback?.onError(CommandDeliveryException("Failed to initiate characteristic write."))
                    sendNextOperation()
                    return
                }
            } ?: run {
                queueLock.withLock {
                    currentOperation = null
                }
                callback?.onError(ConnectionException("Attempting packet write but writer could not find connection."))
            }
        }
    }

    override fun removePayloadListener(callback: PayloadListener) {
        callbacks.remove(callback)
    }

    /**
     * Returns true once the body reaches the announced length; throws DecodingException for an
     * empty packet or for more bytes than announced.
     */
    fun appendResponse(response: ByteArray): Boolean {
        if (response.isEmpty()) {
            throw DecodingException("BLE response packet was empty")
        }

        // first packet carries the length header
        if (expectedLength == 0) {
            parseHeader(response)
        } else {
            responseBuffer = responseBuffer.plus(response)
        }

        return isResponseComplete()
    }

    /**
     * Header width is chosen from the decoded value: 1 byte for 0..254, 3 bytes otherwise. For
     * example, a 12-byte packet announcing 11 keeps bytes 1..11, an 11-byte body that is already
     * complete. A decoded 0 leaves expectedLength at 0, so the next packet is parsed as a header
     * again.
     */
    private fun parseHeader(response: ByteArray) {
        expectedLength = decodeLength(response)
        val startingIndex = if (expectedLength in 0..254) {
                1
            } else {
                3
            }

        responseBuffer =
            response.toList().subList(startingIndex, response.lastIndex + 1).toByteArray()
    }

    private fun isResponseComplete(): Boolean {
        val actualLength = responseBuffer.size
        if (actualLength == expectedLength) {
            return true
        }

        // shouldn't get more bytes than the header announced
        if (actualLength > expectedLength) {
            throw DecodingException("Received more bytes then expected.")
        }
        return false
    }

    /**
     * Returns the header re-encoded with encodeLength plus the body, then resets reassembly so the
     * next notification is read as a header.
     */
    fun takeBuffer(): ByteArray {
        val packet = encodeLength(expectedLength) + responseBuffer
        responseBuffer = byteArrayOf()
        expectedLength = 0
        return packet
    }

    /**
     * Returns the body without header as the same array; takeBuffer replaces the field rather than
     * clearing the array, so a reference taken here stays intact.
     */
    fun getBuffer(): ByteArray {
        return responseBuffer
    }

    /**
     * Listeners are called while queueLock is held. On success they get the body without header;
     * on failure they get the header plus the partial body with the exception, and reassembly
     * restarts.
     */
    override fun onCharacteristicChanged(gatt: BluetoothGatt?, characteristic: BluetoothGattCharacteristic?) {
        if (gatt != null && characteristic != null) {
            queueLock.withLock {
                try {
                    val value = characteristic.value
                    if (appendResponse(value)) {
                        val buffer = getBuffer()
                        takeBuffer()
                        callbacks.dispatch { handler ->
                            handler.onPayloadReceived(buffer, characteristic, null)
                        }
                    }
                } catch (e: Exception) {
                    val buffer = takeBuffer()
                    callbacks.dispatch { handler ->
                        handler.onPayloadReceived(buffer, characteristic, e)
                    }
                }
            }

            //send the next queued payload once no response is pending
            if (bufferedLength == 0) {
                sendNextOperation()
            }
        }
    }

    /**
     * A failed status ends the current write with a CommandDeliveryException. Success with packets
     * left posts the next packet and holds back the queue, and success on the last packet ends the
     * write with onError(null). Callbacks run under queueLock; because it is reentrant, a callback
     * that queues another write on this thread re-enters it rather than blocking.
     */
    override fun onCharacteristicWrite(gatt: BluetoothGatt?, characteristic: BluetoothGattCharacteristic?, status: Int) {
        gatt ?: return
        characteristic ?: return
        var sendNext = true

        //process this result for the current operation
        queueLock.withLock {
        currentOperation?.let { currentWrite ->
            if (status != BluetoothGatt.GATT_SUCCESS) { //write failed, callback error and stop
                currentOperation = null
                val reason = CommandDeliveryException("Characteristic write failed. Status: $status")
                currentWrite.callback.onError(reason)
            } else {
                if (currentWrite.packetsToBeWritten.isNotEmpty()) { //there are remaining packet to be send
                    postToHandler(processNext)
                    sendNext = false
                } else {
                    currentOperation = null //remove current operation in process
                    currentWrite.callback.onError(null)
                }
            }
        }
        }

        //send the next payload
        if (sendNext) {
            sendNextOperation()
        }
    }

    /**
     * CONNECTED stores gatt and requires it non-null through !!; states other than CONNECTED and
     * DISCONNECTED are ignored.
     */
    override fun onConnectionStateChange(gatt: BluetoothGatt?, status: Int, newState: Int) {
        when (newState) {
            BluetoothProfile.STATE_CONNECTED -> this.gatt = gatt!!
            BluetoothProfile.STATE_DISCONNECTED -> {
                // Every queued write and the current one receive a ConnectionException carrying
                // status, the partial response is dropped, and the queue is emptied so later
                // writes start with nothing ahead of them.
                queueLock.withLock {
                    this.gatt = null

                    // drain incoming payload buffer
                    takeBuffer()

                    // callback any failed write
                    pendingWrites.forEach { write ->
                        write.callback.onError(ConnectionException("Bluetooth connection closed while write queued", status))
                    }
                    pendingWrites.clear()

                    currentOperation?.callback?.onError(ConnectionException("Bluetooth connection closed while write queued", status))
                    currentOperation = null
                }
            }
        }
    }
}
