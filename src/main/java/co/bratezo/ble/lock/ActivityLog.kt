package co.bratezo.ble.lock

/**
 * Data Class to retrieve the activity log of a [IglooLock]
 * @param[log] The activity log
 */
data class ActivityLog(
        val lockName: String,
        val log: String
)
