package app.logger

/**
 * Where the app's messages and errors are logged.
 */
interface Logger {
    fun log(message: String)

    fun logError(message: String, e: Throwable?)
}
