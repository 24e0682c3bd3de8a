/*
 * Encodes a PIN deletion request, holding the password and the PIN to remove, into a tag map for
 * the protocol layer. Requests are compared by byte content rather than by array identity.
 */
package lock.message

import lock.protocol.Message2 as Message

class DeletePinRequest(
    private val password: ByteArray,
    private val oldPin: ByteArray,
    private val operationId: Int?
) : Message {
    val commandCode = 47

    override fun toTlvMap(): Map<Int, Any> {
        val foo = mutableListOf<Pair<Int, Any>>()
        operationId?.let { foo.add(Pair(0x0064, it)) }
        // Tags 0, 11 and 12 are always present. The spread list adds tag 100 only when operationId
        // is set, so the map has three or four entries.
        return mapOf(
            0x0000 to commandCode,
            Pair(0x000b, password),
            Pair(0x000c, oldPin),
            *foo.toTypedArray()
        )
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || javaClass != other.javaClass) return false
        other as DeletePinRequest

        if (!password.contentEquals(other.password)) return false
        if (!oldPin.contentEquals(other.oldPin)) return false
        if (operationId != other.operationId) return false
        if (commandCode != other.commandCode) return false

        return true
    }

    override fun hashCode(): Int {
        var result = password.contentHashCode()
        result = 31 * result + oldPin.contentHashCode()
        // A null operationId hashes the same as 0, while equals still tells the two apart.
        result = 31 * result + (operationId ?: 0)
        result = 31 * result + commandCode
        return result
    }

    override fun toString() =
        "DeletePinRequest(password=${password.contentToString()}, old_pin=${oldPin.contentToString()}, operation_id=${operationId})"
}
