package response

import codec.MessageParser
import lock.message.LockRssi

/** Reads the [LockRssi] entries of a status reply: the encoded messages one after another. */
object LockRssiParser {
    @JvmStatic
    fun parse(bytes: ByteArray): List<LockRssi> = MessageParser.decode(bytes).filterIsInstance<LockRssi>()
}
