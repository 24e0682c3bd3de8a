package crc

/** A checksum over the first [fileSize] bytes of [fileData]. */
interface CrcCalculator {
    fun calculate(fileData: ByteArray, fileSize: Int): Int
}
