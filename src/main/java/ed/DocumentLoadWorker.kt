package ed

import document.steps.FileData

/**
 * Loads the files the server already holds for a document.
 */
class DocumentLoadWorker {

    sealed class Response {
        class Success(val files: List<FileData>) : Response()
    }
}
