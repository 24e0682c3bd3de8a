/*
 * Submitting the captured ids ends either in Success or in Error, which holds its cause.
 */
package submit

import com.jalrador.sdk2.inquiry.network.InternalErrorInfo

/**
 * Submits the captured ids.
 */
class SubmitWorker {

    sealed class Response {
        object Success : Response()

        class Error(val cause: InternalErrorInfo) : Response()
    }
}
