/*
 * Builds a request to configure the relock alarm: the password is always sent at tag 11, while the
 * alarm seconds, the enable flag and operation_id are optional and go to tags 12, 13 and 100.
 */
package lock.message

import lock.protocol.Message2
import lock.protocol.Message2.MessageEncoder

data class SetRelockAlarmRequest(
    private val password: ByteArray,
    private val relock_alarm_seconds: Int?,
    private val enable: Boolean?,
    private val operation_id: Int?,
): Message2 {
    val type = 73

    override fun fields(): Map<Int, Any> {
        val fields = mutableListOf<Pair<Int, Any>>()
        relock_alarm_seconds?.let { fields += Pair(12, it) }
        // The Boolean goes into the map as is; with relock_alarm_seconds=10, enable=false and no
        // operation_id, the map is {0:73, 11:password, 12:10, 13:false}.
        enable?.let { fields += Pair(13, it) }
        operation_id?.let { fields += Pair(100, it) }
        return mapOf(
            0 to type,
            Pair(11, password),
            *fields.toTypedArray()
        )
    }

    override fun encode() = MessageEncoder.encode(this)

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SetRelockAlarmRequest) return false

        if (!password.contentEquals(other.password)) return false
        if (relock_alarm_seconds != other.relock_alarm_seconds) return false
        if (enable != other.enable) return false
        if (operation_id != other.operation_id) return false
        if (type != other.type) return false

        return true
    }

    override fun hashCode(): Int {
        var result = password.contentHashCode()
        result = 31 * result + (relock_alarm_seconds ?: 0)
        // A null enable hashes as 0, which differs from the JVM Boolean hash codes of both true
        // and false.
        result = 31 * result + (enable?.hashCode() ?: 0)
        result = 31 * result + (operation_id ?: 0)
        result = 31 * result + type
        return result
    }
}
