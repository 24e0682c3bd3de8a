package app.passportinfo

import android.graphics.Bitmap
import android.net.Uri
import java.util.Date

/**
 * What was read from a passport chip: the holder's MRZ data and a preview of the face image.
 */
data class PassportInfo(
    val documentNumber: String?,
    val dateOfBirth: Date?,
    val dateOfExpiry: Date?,
    val secondaryIdentifier: String?,
    val primaryIdentifier: String?,
    val gender: String?,
    val issuingState: String?,
    val nationality: String?,
    val dg2ImagePreview: Bitmap?,
    val dg2ImagePreviewUri: Uri?
)
