package ed

import com.jalrador.sdk2.inquiry.network.GenericFileUploadErrorResponse
import com.jalrador.sdk2.inquiry.network.InternalErrorInfo
import document.steps.FileData

/**
 * Uploads local files; each event tells how one upload went.
 */
class UploadWorker {

    sealed class UploadEvents {
        /** [old] was uploaded and stands now as [value]. */
        class Replaced(val old: FileData, val value: FileData) : UploadEvents()

        class ErrorResponseResult(val value: GenericFileUploadErrorResponse.DocumentErrorResponse) : UploadEvents()

        class Failure(val value: InternalErrorInfo) : UploadEvents()
    }
}
