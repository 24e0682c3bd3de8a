package app.registry

/**
 * Holds the logger the app set up, if any.
 */
object LoggerRegistry {
    @Volatile
    var logger: Any? = null

    fun current(): Any? = logger
}
