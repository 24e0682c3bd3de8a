package app.logging2

import app.logger.DefaultLogger
import app.logger.Logger
import app.registry.LoggerRegistry

/**
 * Logs through the logger provided by [LoggerRegistry] if it is a [Logger], else through a [DefaultLogger].
 */
class AppLogger {
    fun logMessage(message: String) = logger().log(message)
    fun logError(message: String, e: Throwable?) = logger().logError(message, e)

    /**
     * Looked up on every call, so a later registry change takes effect immediately.
     */
    fun logger(): Logger = LoggerRegistry.current() as? Logger ?: DefaultLogger()
}
