/*
 * Computes a 16-bit CRC through a native function, loading its library each time an instance is
 * built.
 */
package co.bratezo.ble.lock.utils

import crc.CrcCalculator

/**
 * Calculate 16bit XMODEM CRC
 */
class CRC16XMODEM : CrcCalculator {

    //jni加载c++库
    init {
        try {
            // A load failure is caught and ignored, so construction still succeeds.
            System.loadLibrary("native-lib")
        } catch (e:UnsatisfiedLinkError) {

        }
    }

    /**
     * crc16计算算法
     */
    private external fun calculateCrcXmodem16(fileData: ByteArray, fileSize: Int): Int


    override fun calculate(fileData: ByteArray, fileSize: Int): Int {
        return calculateCrcXmodem16(fileData, fileSize)
    }
}
