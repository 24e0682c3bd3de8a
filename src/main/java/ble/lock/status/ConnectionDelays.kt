package ble.lock.status

import android.os.SystemClock

/**
 * Keeps connection attempts to one device apart: a new attempt waits until [MIN_GAP_MS] have
 * passed since the previous one, unless the device was cleared after a disconnect.
 */
object ConnectionDelays {
    private const val MIN_GAP_MS = 1000L
    private val lastAttempt = HashMap<String, Long>()

    @Synchronized
    fun delayFor(key: String): Long {
        val now = SystemClock.elapsedRealtime()
        val last = lastAttempt[key]
        val delay = if (last == null) 0L else maxOf(0L, last + MIN_GAP_MS - now)
        lastAttempt[key] = now + delay
        return delay
    }

    @Synchronized
    fun clear(key: String) {
        lastAttempt.remove(key)
    }
}
