package ed

import com.jalrador.sdk2.inquiry.network.InternalErrorInfo

/**
 * Creates the document on the server that the uploaded files belong to.
 */
class DocumentCreateWorker {

    sealed class Response {
        /** [value] is the id of the created document. */
        class Success(val value: String) : Response()

        class Error(val cause: InternalErrorInfo) : Response()
    }
}
