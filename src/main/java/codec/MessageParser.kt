package codec

import cbor.CborDecoder
import co.bratezo.ble.error.Exception.DecodingException
import lock.protocol.Message2

/**
 * Reads lock messages from their CBOR bytes: each message is a map whose key 0 holds its type, and
 * a payload may hold several of them one after another.
 */
object MessageParser {
    @Throws(DecodingException::class)
    fun decode(bytes: ByteArray): List<Message2> {
        val input = bytes.toMutableList()
        val messages = mutableListOf<Message2>()
        while (input.isNotEmpty()) {
            val header = input.removeAt(0).toInt() and 0xFF
            if (header ushr 5 != 5) throw DecodingException("message is not a map")
            val info = header and 0x1F
            val count = CborDecoder.parseLength(input.toMutableList(), info)
            val type = CborDecoder.parseInt(input, info)
            messages.add(CborDecoder.parseMap(type, MessageFactory.idsFor(type), input, count - 1))
        }
        return messages
    }

    @Throws(DecodingException::class)
    fun decodeOne(bytes: ByteArray): Message2 = decode(bytes).first()
}
