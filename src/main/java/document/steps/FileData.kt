package document.steps

/**
 * A file of a document: still on the device, or already on the server.
 */
sealed class FileData {
    data class Local(val absolutePath: String) : FileData()

    data class Remote(val id: String, val name: String) : FileData()
}

internal fun toDocumentFiles(absolutePaths: List<String>): List<FileData> = absolutePaths.map { FileData.Local(it) }
