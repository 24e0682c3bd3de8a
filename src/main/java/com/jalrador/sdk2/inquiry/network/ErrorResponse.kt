package com.jalrador.sdk2.inquiry.network

/**
 * An error body the inquiry server sends back; the kind of error is told by its nested type.
 */
class ErrorResponse(val errors: List<Error>?) {

    sealed class Error {
        abstract val title: String?
        abstract val details: String?

        class FieldNotFoundError(override val title: String?, override val details: String?) : Error()

        class InconsistentTransitionError(override val title: String?, override val details: String?) : Error()

        class InvalidConfigError(override val title: String?, override val details: String?) : Error()
    }
}
