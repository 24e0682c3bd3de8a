package rd

/**
 * What the passport chip read needs: the holder's data and the two MRZ lines.
 */
data class NfcDocumentData(
    val surname: String,
    val givenNames: String,
    val nationality: String,
    val birthDate: String,
    val expiryDate: String,
    val documentNumber: String,
    val issuingCountry: String,
    val mrzLine1: String,
    val mrzLine2: String,
)
