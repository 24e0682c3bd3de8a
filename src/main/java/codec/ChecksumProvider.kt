package codec

import checksum.ChecksumType
import co.bratezo.ble.lock.utils.CRC16XMODEM
import crc.CrcCalculator

/** Gives the calculator of a checksum type. */
object ChecksumProvider {
    fun create(type: ChecksumType): CrcCalculator = when (type) {
        ChecksumType.XMODEM -> CRC16XMODEM()
    }
}
