/*
 * Tests the passport reading code against jmrtd data built in memory and against a fake card
 * service. One test encodes an MRZ and a face JPEG into DG1 and DG2 files, then checks what
 * extract reads back and the preview it writes. The other two run authentication and BAC against a
 * fake card whose answers are scripted per command, checking how a refusal and a lost tag are
 * reported.
 */
package app.passport

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.IOException
import java.nio.file.Files
import java.text.SimpleDateFormat
import java.util.Locale
import kotlinx.coroutines.runBlocking
import net.sf.scuba.data.Gender
import net.sf.scuba.smartcards.CardService
import net.sf.scuba.smartcards.CardServiceException
import net.sf.scuba.smartcards.CommandAPDU
import net.sf.scuba.smartcards.ResponseAPDU
import org.jmrtd.BACKey
import org.jmrtd.PassportService
import org.jmrtd.lds.icao.DG1File
import org.jmrtd.lds.icao.DG2File
import org.jmrtd.lds.icao.MRZInfo
import org.jmrtd.lds.iso19794.FaceImageInfo
import org.jmrtd.lds.iso19794.FaceInfo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = android.app.Application::class)
class PassportTest {

    @Test
    fun extractReadsMrzAndWritesFacePreview() {
        val dir = Files.createTempDirectory("passport").toFile()
        // The birth date "650310" is read as yyMMdd, so the test expects 1965-03-10.
        val mrz = MRZInfo("P<", "NLD", "DE BRUIJN", "WILLEKE LISELOTTE", "SPECI2014", "NLD", "650310",
            Gender.FEMALE, "240309", "999999990")
        val dg1 = File(dir, "dg1").apply { writeBytes(DG1File(mrz).encoded) }
        // An 8 by 6 bitmap compressed to JPEG serves as the face image, and its size is what the
        // preview check compares.
        val jpeg = ByteArrayOutputStream().also {
            Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it)
        }.toByteArray()
        val face = FaceImageInfo(Gender.FEMALE, FaceImageInfo.EyeColor.UNSPECIFIED, 0, 0, 0,
            intArrayOf(0, 0, 0), intArrayOf(0, 0, 0), 0, 0, 0, 0, 0, emptyArray(), 8, 6,
            ByteArrayInputStream(jpeg), jpeg.size, FaceImageInfo.IMAGE_DATA_TYPE_JPEG)
        val dg2 = File(dir, "dg2").apply { writeBytes(DG2File(listOf(FaceInfo(listOf(face)))).encoded) }

        val info = extract(dir, dg1, dg2)

        assertEquals("SPECI2014", info.documentNumber)
        assertEquals("1965-03-10", SimpleDateFormat("yyyy-MM-dd", Locale.US).format(info.dateOfBirth!!))
        assertEquals("F", info.gender)
        assertEquals("DE BRUIJN", info.primaryIdentifier)
        // The preview is read back from the file path of the returned URI.
        val preview = File(info.dg2ImagePreviewUri!!.path!!).inputStream().use { BitmapFactory.decodeStream(it) }
        assertEquals(8, preview.width)
        assertEquals(6, preview.height)
    }

    @Test
    fun authenticateFallsBackToBacWithMrzKeyAndMapsRejection() {
        // No EF.CardAccess (not a PACE document); BAC's external authenticate is refused
        val card = FakeCard { apdu ->
            when (apdu.ins) {
                // The fake answers 0x9000 to 0xA4 only when p1 is 0x04, answers 0x9000 to 0x84,
                // and answers 0x6700 to every other instruction, so each 0x82 command is refused.
                0xA4 -> if (apdu.p1 == 0x04) 0x9000 else 0x6A82
                0x84 -> 0x9000
                else -> 0x6700
            }
        }
        val error = runBlocking { PassportService(card, 256, 224, false, false).authenticate(BACKey("SPECI2014", "650310", "240309")) }
        assertEquals(PassportError.AuthenticationError, error)
        // the MRZ key's cryptogram and MAC reached the chip
        val authentications = card.received.filter { it.ins == 0x82 }
        // Besides the mapped error, the test requires at least one 0x82 command, each carrying 40
        // data bytes.
        assertTrue(authentications.isNotEmpty() && authentications.all { it.nc == 40 })
    }

    @Test
    fun lostConnectionIsAConnectionError() {
        // Every transmit throws, as a lost tag would. The command is recorded before the throw, so
        // received is never empty.
        val card = FakeCard { throw CardServiceException("tag lost", IOException("tag lost")) }
        val error = runBlocking { PassportService(card, 256, 224, false, false).doBac(BACKey("SPECI2014", "650310", "240309")) }
        assertEquals(PassportError.ConnectionError, error)
        assertTrue(card.received.isNotEmpty())
    }

    private class FakeCard(private val statusFor: (CommandAPDU) -> Int) : CardService() {
        val received = mutableListOf<CommandAPDU>()

        override fun open() {}
        override fun isOpen() = true
        override fun getATR() = ByteArray(0)
        override fun close() {}
        override fun isConnectionLost(e: Exception) = false

        /**
         * Records each command, then returns any data followed by the two status bytes, high byte
         * first: 0x6A82 ends in 0x6A, 0x82.
         */
        override fun transmit(apdu: CommandAPDU): ResponseAPDU {
            received.add(apdu)
            val sw = statusFor(apdu)
            // Only a successful 0x84 returns data, eight bytes counting from 0 to 7.
            val data = if (apdu.ins == 0x84 && sw == 0x9000) ByteArray(8) { it.toByte() } else ByteArray(0)
            return ResponseAPDU(data + byteArrayOf((sw shr 8).toByte(), sw.toByte()))
        }
    }
}
