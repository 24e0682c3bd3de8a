/*
 * Runs a native pairing exchange that takes no connection id. Constructing the object opens the
 * native session. genStep1, processStep2, genStep3, processStep4 and genCommit must then be called
 * in that order, each checking the state left by the previous one. A null native result drops
 * state back to PairingStepNone, and only genStep1, which has no state check, can restart the
 * sequence. processStep2 keeps the raw step 2 bytes for genStep3.
 */
package co.bratezo.ble.lock.crypto

import codec.MessageParser
import lock.message.PairingStep2
import lock.message.PairingStep3

internal class PairingConnection
@Throws(Exception::class)
constructor() {

    enum class PairingState {
        PairingStepNone,
        PairingStep1,
        PairingStep2,
        PairingStep3,
        PairingStep4,
        PairingStepDone
    }

    private var state = PairingState.PairingStepNone
    private var lastStep2 = byteArrayOf()

    private external fun beginConnection(): Boolean
    private external fun getAdminKeyNative(): ByteArray?
    private external fun genPairingStep1Native(mtuExchangeSupported: Boolean): ByteArray?
    private external fun genPairingStep3Native(pairingStep2: ByteArray, step3Params: ByteArray): ByteArray?
    private external fun recPairingStep4Native(pairingStep4: ByteArray): ByteArray?
    private external fun genPairingCommitNative(currentTime: Int): ByteArray?

    init {
        // A false result aborts construction with a plain Exception, as declared by the
        // constructor's @Throws.
        if (!beginConnection())
            throw Exception("unexpected error: cannot generate keys")
    }

    companion object {

        /**
         * The companion object initializes with the class, before the constructor's init block, so
         * the library is loaded before beginConnection runs.
         */
        init {
            System.loadLibrary("native-lib")
        }
    }

    // No state check; returns whatever the native side gives, which may be null.
    fun getAdminKey(): ByteArray? {
        return getAdminKeyNative()
    }

    fun genStep1(mtuExchangeSupported: Boolean?): ByteArray? {
        val pairingStep1 = genPairingStep1Native(mtuExchangeSupported ?: false)

        state = if (pairingStep1 == null)
            PairingState.PairingStepNone
        else
            PairingState.PairingStep1

        return pairingStep1
    }

    fun processStep2(pairingStep2: ByteArray): Pair<Boolean, Int?> {
        if (state != PairingState.PairingStep1)
            return Pair(false, null)

        lastStep2 = pairingStep2

        // get max val (if any)
        var btMax: Int? = null
        // Decoding errors, an empty result and a first message that is not a PairingStep2 are all
        // swallowed, leaving btMax null while the step is still accepted.
        try {
            val parsedStep2 =
                MessageParser.decode(pairingStep2).first() as PairingStep2
            btMax = parsedStep2.maxBtPacketSize
        } catch (e: Exception) { }

        state = PairingState.PairingStep2
        return Pair(true, btMax)
    }

    @Throws(co.bratezo.ble.error.Exception.DecodingException::class)
    fun genStep3(
        masterPin: String?,
        pinKey: ByteArray?,
        gmtOffset: Int?,
        dstTimes: ByteArray?,
        password: ByteArray?,
        versionSupported: Boolean?
    ): ByteArray? {
        if (state != PairingState.PairingStep2)
            return null

        // The first field is an empty byte array and the master PIN, if given, is encoded as
        // UTF-8; the serialized params go to the native call with the saved step 2 bytes.
        val step3Params =
            PairingStep3(
                byteArrayOf(), masterPin?.toByteArray(Charsets.UTF_8),
                pinKey, gmtOffset, dstTimes, password, versionSupported
            )

        val pairingStep3 = genPairingStep3Native(lastStep2, step3Params.toBytes())
        state = if (pairingStep3 == null)
            PairingState.PairingStepNone
        else
            PairingState.PairingStep3
        return pairingStep3
    }

    fun processStep4(pairingStep4: ByteArray): ByteArray? {
        if (state != PairingState.PairingStep3)
            return null

        // The native result is handed back to the caller as the admin PIN; null fails the step.
        val adminPin = recPairingStep4Native(pairingStep4)
        state = if (adminPin == null)
            PairingState.PairingStepNone
        else
            PairingState.PairingStep4
        return adminPin
    }

    fun genCommit(currentTime: Int): ByteArray? {
        if (state != PairingState.PairingStep4)
            return null

        // currentTime is passed to the native call unchanged.
        val pairingCommit = genPairingCommitNative(currentTime)

        state = if (pairingCommit == null)
            PairingState.PairingStepNone
        else
            PairingState.PairingStepDone
        return pairingCommit
    }
}
