package lock.message

/** The lock's clock as sent under key 12 of a [GetTimeResponse]: seconds since the epoch. */
data class Timestamp(val value: Any?) {
    val seconds: Long?
        get() = (value as? Number)?.toLong()
}
