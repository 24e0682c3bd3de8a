/*
 * Represents a type-91 request in which every setting is optional: a password,
 * heartbeatIntervalMins, activityLogsSyncIntervalMins, cellApn, cellNetworkType, cellNetworkBands
 * and an operation id. toFields emits only the settings that are set, under keys 11 through 16 and
 * 100. equals and hashCode treat the two byte arrays by content and handle their nulls explicitly.
 */
package lock.message

import lock.protocol.Message2 as Message

class SetNbConfigRequest(
    private val password: ByteArray?,
    private val heartbeatIntervalMins: Int?,
    private val activityLogsSyncIntervalMins: Int?,
    private val cellApn: String?,
    private val cellNetworkType: Int?,
    private val cellNetworkBands: ByteArray?,
    private val operationId: Int?,
) : Message {
    /**
     * Each non-null setting is appended in key order, from 11 up to 16 and then 100. Setting only
     * cellApn therefore gives {0=91, 14=apn}.
     */
    override fun toFields(): Map<Int, Any?> {
        val fields = mutableListOf<Pair<Int, Any>>()
        if (password != null) {
            fields.add(Pair(11, password))
        }
        if (heartbeatIntervalMins != null) {
            fields.add(Pair(12, heartbeatIntervalMins))
        }
        if (activityLogsSyncIntervalMins != null) {
            fields.add(Pair(13, activityLogsSyncIntervalMins))
        }
        // cellApn is the only String field, and it is stored as given.
        if (cellApn != null) {
            fields.add(Pair(14, cellApn))
        }
        if (cellNetworkType != null) {
            fields.add(Pair(15, cellNetworkType))
        }
        if (cellNetworkBands != null) {
            fields.add(Pair(16, cellNetworkBands))
        }
        if (operationId != null) {
            fields.add(Pair(100, operationId))
        }
        // Key 0 carries the message type, followed by the optional fields that are set
        return mapOf(0 to messageType, *fields.toTypedArray())
    }

    val messageType: Int = 91

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as SetNbConfigRequest

        // Null on both sides counts as equal, and null on one side only does not.
        if (password != null) {
            if (other.password == null) return false
            if (!password.contentEquals(other.password)) return false
        } else if (other.password != null) return false
        if (heartbeatIntervalMins != other.heartbeatIntervalMins) return false
        if (activityLogsSyncIntervalMins != other.activityLogsSyncIntervalMins) return false
        // The String is compared by value with ==, so equal text from different instances matches.
        if (cellApn != other.cellApn) return false
        if (cellNetworkType != other.cellNetworkType) return false
        // cellNetworkBands follows the same null-aware content check as the password.
        if (cellNetworkBands != null) {
            if (other.cellNetworkBands == null) return false
            if (!cellNetworkBands.contentEquals(other.cellNetworkBands)) return false
        } else if (other.cellNetworkBands != null) return false
        if (operationId != other.operationId) return false
        if (messageType != other.messageType) return false

        return true
    }

    /**
     * Every null field contributes 0, so a request with all settings null hashes to 91, the type
     * alone. Large values let the repeated multiply by 31 wrap around the Int range.
     */
    override fun hashCode(): Int {
        var result = password?.contentHashCode() ?: 0
        result = 31 * result + (heartbeatIntervalMins ?: 0)
        result = 31 * result + (activityLogsSyncIntervalMins ?: 0)
        result = 31 * result + (cellApn?.hashCode() ?: 0)
        result = 31 * result + (cellNetworkType ?: 0)
        result = 31 * result + (cellNetworkBands?.contentHashCode() ?: 0)
        result = 31 * result + (operationId ?: 0)
        result = 31 * result + messageType
        return result
    }

    /**
     * Prints both byte arrays element by element, showing null for an unset array.
     */
    override fun toString(): String {
        return "SetNbConfigRequest(" +
            "password=${password?.contentToString()}, " +
            "heartbeat_interval_mins=$heartbeatIntervalMins, " +
            "activity_logs_sync_interval_mins=$activityLogsSyncIntervalMins, " +
            "cell_apn=$cellApn, " +
            "cell_network_type=$cellNetworkType, " +
            "cell_network_bands=${cellNetworkBands?.contentToString()}, " +
            "operation_id=$operationId)"
    }
}
