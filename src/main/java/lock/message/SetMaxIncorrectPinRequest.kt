/*
 * Builds a type-39 message from a required password, an optional count of incorrect PINs, an
 * optional lockout flag and an optional operation id. The password goes under key 11. The three
 * optional values go under keys 12, 13 and 100, each only when it is non-null, after the type code
 * at key 0. Equality and hashing compare the password by its content and the other fields by
 * value.
 */
package lock.message

import lock.protocol.Message2

class SetMaxIncorrectPinRequest(
    private val password: ByteArray,
    private val maxIncorrectPins: Int?,
    private val incorrectPinLockoutOn: Boolean?,
    private val operationId: Int?
) : Message2 {
    val typeCode = 39

    override fun fields(): Map<Int, Any> {
        val tlvEntries = mutableListOf<Pair<Int, Any>>()
        if (null != maxIncorrectPins) {
            tlvEntries.add(
                Pair(
                    12,
                    maxIncorrectPins
                )
            )
        }
        // A false flag is still non-null and is therefore included. Only null leaves key 13 out of
        // the map.
        if (null != incorrectPinLockoutOn) {
            tlvEntries.add(
                Pair(
                    13,
                    incorrectPinLockoutOn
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
        // When only the password is given, the map is {0: 39, 11: password}.
        return mapOf(
            *mutableListOf(
                0 to typeCode,
                Pair(11, password),
                *tlvEntries.toTypedArray()
            ).toTypedArray()
        )
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as SetMaxIncorrectPinRequest

        if (!password.contentEquals(other.password)) return false
        if (maxIncorrectPins != other.maxIncorrectPins) return false
        if (incorrectPinLockoutOn != other.incorrectPinLockoutOn) return false
        if (operationId != other.operationId) return false
        if (typeCode != other.typeCode) return false

        return true
    }

    override fun hashCode(): Int {
        var result = password.contentHashCode()
        // maxIncorrectPins adds its raw value, while the flag adds its Boolean hashCode of 1231 or
        // 1237. Null counts as 0 for both.
        result = 31 * result + (maxIncorrectPins ?: 0)
        result = 31 * result + (incorrectPinLockoutOn?.hashCode() ?: 0)
        result = 31 * result + (operationId ?: 0)
        result = 31 * result + typeCode
        return result
    }

    override fun toString(): String {
        return "SetMaxIncorrectPinRequest(password=${password.contentToString()}, max_incorrect_pins=$maxIncorrectPins, incorrect_pin_lockout_on=$incorrectPinLockoutOn, operation_id=$operationId)"
    }
}
