package transfer

/** Which file on the lock a file exchange is about. */
data class FileId(val value: Int)
