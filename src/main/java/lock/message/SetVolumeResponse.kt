/*
 * Reports a volume change as a tag map. The command 34 and the result are always present, and the
 * old and new volume go under tags 12 and 13 when known.
 */
package lock.message

import lock.protocol.HasOperationId
import lock.protocol.Message2 as Message

data class SetVolumeResponse(
    val result: Int,
    private val oldVolume: Int?,
    private val newVolume: Int?,
    override val operationId: Int?
) : Message, HasOperationId {
    /**
     * Declared in the body, so the generated equals, hashCode and copy leave it out; equality
     * covers the four constructor values.
     */
    val commandCode = 34

    override fun toTlvMap(): Map<Int, Any> {
        val tlvs = mutableListOf<Pair<Int, Any>>()
        if (oldVolume != null) tlvs.add(Pair(0x0c, oldVolume))
        if (newVolume != null) tlvs.add(Pair(0x0d, newVolume))
        operationId?.let { tlvs.add(Pair(0x0064, it)) }
        return mapOf(0x0000 to commandCode, Pair(0x0b, result), *tlvs.toTypedArray())
    }

    override fun toString(): String {
        return "SetVolumeResponse(result=$result, old_volume=$oldVolume, new_volume=$newVolume, operation_id=$operationId)"
    }
}
