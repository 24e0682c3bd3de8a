package lock.protocol

import cbor.encode as encodeCbor

/**
 * A message of the lock protocol: a map of integer keys to values, key 0 holding the message type,
 * sent as a CBOR map. Each message gives its map under one of the names below; the others lead to
 * it, and [encode] writes it out.
 */
interface Message2 {
    fun fields(): Map<Int, Any?> = toFields()

    fun toFields(): Map<Int, Any?> = toTlvMap()

    fun toTlvMap(): Map<Int, Any?> = toParams()

    fun toParams(): Map<Int, Any?> = toMap()

    fun toMap(): Map<Int, Any?> = toFieldMap()

    fun toFieldMap(): Map<Int, Any?> = fields

    val fields: Map<Int, Any?>
        get() = fields()

    fun encode(): ByteArray = MessageEncoder.encode(this)

    fun toBytes(): ByteArray = encode()

    fun toByteArray(): ByteArray = toBytes()

    object MessageEncoder {
        fun encode(message: Message2): ByteArray = encodeCbor(message.fields()).toByteArray()
    }
}
