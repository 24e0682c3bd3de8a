/*
 * Submitting a document ends either in Success or in Error, which carries the failure's cause.
 */
package ed

import com.jalrador.sdk2.inquiry.network.InternalErrorInfo

/**
 * Submits the finished document.
 */
class DocumentSubmitWorker {

    sealed class Response {
        object Success : Response()

        class Error(val cause: InternalErrorInfo) : Response()
    }
}
