package app.errors

/**
 * A screen that shows an error; [Event]s tell what the user did with it.
 */
class ErrorScreen {

    sealed class Event {
        object Dismissed : Event()
    }
}
