package document.steps

import ed.DocumentCreateWorker
import ed.DocumentSubmitWorker
import ed.UploadWorker

/**
 * The server's side of a document step: creating the step's document (its id is the folder the
 * files go to), uploading one file to it, and submitting it.
 */
interface DocumentService {
    suspend fun create(): DocumentCreateWorker.Response

    suspend fun upload(folder: String, file: FileData.Local): UploadWorker.UploadEvents

    suspend fun submit(folder: String): DocumentSubmitWorker.Response
}
