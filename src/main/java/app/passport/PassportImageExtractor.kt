/*
 * Reads the DG1 and DG2 data groups from saved files and writes the first face image from DG2 as a
 * JPEG preview in outputDir. It then builds a PassportInfo from DG1's MRZ fields plus a file Uri
 * pointing at that preview. extract only delegates to buildPreview.
 */
package app.passport

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import app.passportinfo.PassportInfo
import com.gemalto.jp2.JP2Decoder
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.text.SimpleDateFormat
import java.util.Locale
import net.sf.scuba.data.Gender
import org.jmrtd.lds.icao.DG1File
import org.jmrtd.lds.icao.DG2File

fun extract(outputDir: File, dg1File: File, dg2File: File): PassportInfo {
    return buildPreview(outputDir, dg1File, dg2File)
}

private fun buildPreview(outputDir: File, dg1File: File, dg2File: File): PassportInfo {
    val dg1 = FileInputStream(dg1File).use { DG1File(it) }
    val dg2 =  FileInputStream(dg2File).use { DG2File(it) }

    val imagePreviewFile = File(outputDir, "passport_image_preview")

    // MRZ dates are six-digit yyMMdd strings; Locale.US keeps parsing independent of the device
    // locale.
    val sdf = SimpleDateFormat("yyMMdd", Locale.US)
    // Takes only the first face image of the first face info; either list being empty leaves
    // faceImageInfo null.
    val faceImageInfo = dg2.faceInfos
        .firstOrNull()
        ?.let {
            it.faceImageInfos?.firstOrNull()
        }

    // JPEG 2000 images go through JP2Decoder and other formats through BitmapFactory; the result
    // is null when DG2 holds no face image.
    val imageBitmap = faceImageInfo?.imageInputStream?.use { inputStream ->
        if (faceImageInfo.mimeType == "image/jp2") {
            JP2Decoder(inputStream).decode()
        } else {
            BitmapFactory.decodeStream(inputStream)
        }
    }
    // The preview file is created even when nothing was decoded, in which case it stays empty
    // while its Uri is still returned.
    FileOutputStream(imagePreviewFile).use {
        imageBitmap?.compress(Bitmap.CompressFormat.JPEG, 80, it)
    }

    return with(dg1.mrzInfo) {
        PassportInfo(
            documentNumber = documentNumber,
            dateOfBirth = sdf.parse(dateOfBirth),
            dateOfExpiry = sdf.parse(dateOfExpiry),
            secondaryIdentifier = secondaryIdentifier,
            primaryIdentifier = primaryIdentifier,
            gender = when (gender) {
                // Any other gender value maps to null.
                Gender.MALE -> "M"
                Gender.FEMALE -> "F"
                else -> null
            },
            issuingState = issuingState,
            nationality = nationality,
            dg2ImagePreview = null,
            dg2ImagePreviewUri = Uri.fromFile(imagePreviewFile)
        )
    }
}
