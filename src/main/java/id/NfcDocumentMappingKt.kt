/*
 * Converts the ID step's response page fields into NfcDocumentData and tests whether a step input
 * is ready for NFC. The readiness check calls the conversion last, so a missing page or selfie
 * proof stops the check before any mapping runs.
 */
package id

import app.camera.InquiryStep.GovernmentIdInput
import rd.NfcDocumentData

// True only when every value the NFC flow needs is present.
internal fun GovernmentIdInput?.isComplete() =
    this != null &&
        pages?.front != null && pages.back != null &&
        pages.selfie != null && pages.faceCapture != null && pages.secondary != null &&
        pages.video != null && pages.proof != null && selfieUpload.proof != null &&
        responsePages.toNfcDocument() != null

/**
 * Each `?: return null` exits the whole function, so a partial NfcDocumentData is never built; a
 * null mrzLine2 alone, with the other eight fields set, still yields null.
 */
internal fun GovernmentIdInput.StepResponsePageFields.toNfcDocument(): NfcDocumentData? {
    return NfcDocumentData(
        surname = surname ?: return null,
        givenNames = givenNames ?: return null,
        nationality = nationality ?: return null,
        birthDate = birthDate ?: return null,
        expiryDate = expiryDate ?: return null,
        documentNumber = documentNumber ?: return null,
        issuingCountry = issuingCountry ?: return null,
        mrzLine1 = mrzLine1 ?: return null,
        mrzLine2 = mrzLine2 ?: return null,
    )
}
