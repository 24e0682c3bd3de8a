package codec

import lock.message.Keycard

/** Writes keycards as their encoded messages one after another, the form [protocol.CardUidParser] reads. */
object KeycardAdapter {
    fun toByteArray(cards: List<Keycard>): ByteArray = cards.flatMap { it.encode().toList() }.toByteArray()
}
