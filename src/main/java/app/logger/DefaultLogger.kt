/*
 * Sends messages to the platform log under one tag: log writes at info level, and logError writes
 * at error level together with the throwable, which may be null.
 */
package app.logger

import android.util.Log

/**
 * Logs to the platform log.
 */
class DefaultLogger : Logger {
    override fun log(message: String) {
        Log.i(TAG, message)
    }

    override fun logError(message: String, e: Throwable?) {
        Log.e(TAG, message, e)
    }

    /**
     * The tag is shared by both levels, so filtering on it shows this logger's info lines and
     * error lines together.
     */
    private companion object {
        const val TAG = "AppLogger"
    }
}
