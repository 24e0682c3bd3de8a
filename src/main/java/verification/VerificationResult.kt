package verification

/**
 * How the check of the entered details against the id ended.
 */
sealed class VerificationResult {
    object Canceled : VerificationResult()

    class Error(val errorType: ErrorType) : VerificationResult()

    class Success(
        val type: String?,
        val number: String?,
        val expiration: String?,
        val details: Map<String, String>
    ) : VerificationResult()

    enum class ErrorType {
        /** The details did not open the document. */
        AuthenticationError,
        ConnectionError,
        Unknown,
    }
}
