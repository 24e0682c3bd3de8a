package app.passport

/**
 * The authentication helpers return one of these on failure and null on success.
 */
enum class PassportError {
    // an I/O error occurred while communicating with the chip
    ConnectionError,

    // BAC was rejected by the chip
    AuthenticationError,

    // PACE is not supported on this document
    UnsupportedOperationError,

    // other errors
    UnknownError
}
