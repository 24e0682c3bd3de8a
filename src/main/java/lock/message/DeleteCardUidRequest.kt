/*
 * Builds a delete-card-UID request as a tag map, with equality based on byte-array contents, so
 * two requests with equal contents compare and hash alike.
 */
package lock.message

import lock.protocol.Message2 as Message

class DeleteCardUidRequest (
    private val password: ByteArray,
    private val cardUid: ByteArray?,
    private val operationId: Int?,
) : Message {
    val commandCode = 69

    /**
     * Entries go in insertion order: command 69 at tag 0 and the password at tag 11. The cardUid
     * follows at tag 12 and the operationId at tag 100, each only when it is non-null.
     */
    override fun toTlvMap() = buildList<Pair<Int, Any>> {
        add(0x00 to commandCode)
        add(Pair(11, password))
        if (cardUid != null) add(Pair(12, cardUid))
        if (operationId != null) add(Pair(100, operationId))
    }.toMap()

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || javaClass != other.javaClass) return false
        other as DeleteCardUidRequest

        if (!password.contentEquals(other.password)) return false
        // The nullable contentEquals treats two null UIDs as equal, and a null UID against an
        // array as unequal.
        if (!cardUid.contentEquals(other.cardUid)) return false
        if (operationId != other.operationId) return false
        if (commandCode != other.commandCode) return false

        return true
    }

    override fun hashCode(): Int {
        var result = password.contentHashCode()
        result = 31 * result + (cardUid?.contentHashCode() ?: 0)
        result = 31 * result + (operationId ?: 0)
        result = 31 * result + commandCode
        return result
    }

    override fun toString(): String {
        return "DeleteCardUidRequest(password=${password.contentToString()}, card_uid=${cardUid.contentToString()}, operation_id=$operationId)"
    }
}
