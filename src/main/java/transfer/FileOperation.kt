package transfer

/** The control message of a file request: which step of the exchange it is. */
enum class FileOperation(val value: Int) {
    START(1),
    CONTINUE(2),
    END(3),
    CANCEL(4)
}
