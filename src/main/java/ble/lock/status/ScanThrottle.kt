/*
 * Limits scans with a counter held by a process-wide singleton. recordScan increments it and
 * schedules a decrement 30 seconds later on RxJava's computation scheduler. canScan is true while
 * fewer than five recorded scans fall within the last 30 seconds.
 */
package ble.lock.status

import android.annotation.SuppressLint
import io.reactivex.Observable
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger

/**
 * To prevent user from scanning too often: at most 5 scans are allowed within 30 seconds.
 */
class ScanThrottle private constructor(private val scanCount: AtomicInteger) {

    companion object {
        @Volatile
        private var instance: ScanThrottle? = null

        /**
         * The argument only matters on the first call; later calls return the existing instance
         * and ignore it.
         */
        fun getInstance(scanCount: AtomicInteger = AtomicInteger(0)): ScanThrottle {
            return instance ?: synchronized(this) {
                instance ?: ScanThrottle(scanCount).also {
                    instance = it
                }
            }
        }
    }

    fun canScan(): Boolean {
        return scanCount.get() < 5
    }

    @SuppressLint("CheckResult")
    fun recordScan() {
        scanCount.getAndIncrement()
        // Scans recorded at 0 s and 10 s free their slots at 30 s and 40 s.
        Observable.timer(30, TimeUnit.SECONDS)
                .subscribe {
                    scanCount.getAndDecrement()
                }
    }
}
