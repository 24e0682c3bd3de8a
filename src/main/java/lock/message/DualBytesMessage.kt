/*
 * Builds the field map for a type-85 message that carries two optional byte arrays under keys 11
 * and 12 and an optional operation id under key 100. Only non-null values are added, and they
 * follow the type code at key 0. The class does not override equals or hashCode, so instances
 * compare by identity.
 */
package lock.message

import lock.protocol.HasOperationId
import lock.protocol.Message2

class DualBytesMessage(
    private val firstBytes: ByteArray?,
    private val secondBytes: ByteArray?,
    override val operationId: Int?
) : Message2, HasOperationId {
    val typeCode = 85

    override fun fields(): Map<Int, Any> {
        val tlvEntries = mutableListOf<Pair<Int, Any>>()
        if (null != firstBytes) {
            tlvEntries.add(
                Pair(
                    11,
                    firstBytes
                )
            )
        }
        if (null != secondBytes) {
            tlvEntries.add(
                Pair(
                    12,
                    secondBytes
                )
            )
        }
        if (null != operationId) {
            tlvEntries.add(
                Pair(
                    100,
                    operationId
                )
            )
        }
        return mapOf(*mutableListOf(
            0 to typeCode,
            *tlvEntries.toTypedArray()
        ).toTypedArray())
    }
}
