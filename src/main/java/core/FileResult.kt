package core

import transfer.FileId
import transfer.FileOperation

/** One step of a file exchange with a lock: what the lock answered to a file request. */
data class FileResult(
    val ctrlMsg: FileOperation? = null,
    val packIndex: Int? = null,
    val fileId: FileId? = null,
    val fileSize: Int? = null,
    val fileData: ByteArray? = null,
    val packSize: Int? = null,
    val fileCrc: Int? = null
)
