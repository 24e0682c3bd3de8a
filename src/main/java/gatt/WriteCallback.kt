package gatt

import ble.connection.ErrorListener

/** Told when a payload write ended; [onWriteComplete] gets null on success. */
interface WriteCallback : ErrorListener {
    fun onWriteComplete(error: Throwable?)

    override fun onError(error: Throwable?) = onWriteComplete(error)
}
