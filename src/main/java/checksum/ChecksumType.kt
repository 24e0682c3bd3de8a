package checksum

/** The checksums a file sent to a lock can carry. */
enum class ChecksumType {
    XMODEM
}
