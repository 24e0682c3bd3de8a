package com.jalrador.sdk2.inquiry.network

/**
 * Why a step failed, as the steps report it to the inquiry. [isRecoverable] tells whether the
 * user may try again.
 */
sealed class InternalErrorInfo {
    abstract val message: String?
    open val isRecoverable: Boolean get() = false

    /** A request that failed on the way to or from the server. */
    class NetworkErrorInfo(
        override val message: String?,
        override val isRecoverable: Boolean
    ) : InternalErrorInfo()

    /** No camera on the device meets what the step needs. */
    class CameraCompatibilityErrorInfo(override val message: String?) : InternalErrorInfo()
}
