/*
 * Builds a password request (command code 303). The password goes to key 11, an optional payload
 * to 12 and an optional operation id to 100. No equals, hashCode or toString is defined in this
 * class.
 */
package lock.message

import lock.protocol.HasOperationId
import lock.protocol.Message2

class PasswordRequest(
    private val password: ByteArray,
    private val payload: ByteArray?,
    override val operationId: Int?
) : Message2, HasOperationId {
    val commandCode = 303

    override fun toParams(): Map<Int, Any> {
        val optionalParams = mutableListOf<Pair<Int, Any>>()
        if (password != null) optionalParams.add(Pair(11, password))
        if (payload != null) optionalParams.add(Pair(12, payload))
        if (operationId != null) optionalParams.add(Pair(100, operationId))

        return mapOf(
            0 to commandCode,
            *optionalParams.toTypedArray()
        )
    }
}
