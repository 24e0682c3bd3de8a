package protocol

import codec.MessageParser
import lock.message.Keycard

/** Reads the card uids of an add-card request: the encoded [Keycard] messages one after another. */
object CardUidParser {
    fun parse(bytes: ByteArray): List<Keycard> = MessageParser.decode(bytes).filterIsInstance<Keycard>()
}
