package app.camera

/**
 * A step of the inquiry as the server describes it.
 */
class InquiryStep {

    /**
     * The government id step: the names of its pages, the selfie upload and the fields the
     * server read from the pages sent so far.
     */
    class GovernmentIdInput(
        val pages: Pages?,
        val selfieUpload: SelfieUpload,
        val responsePages: StepResponsePageFields,
    ) {
        class Pages(
            val front: String?,
            val back: String?,
            val selfie: String?,
            val faceCapture: String?,
            val secondary: String?,
            val video: String?,
            val proof: String?,
        )

        class SelfieUpload(val proof: String?)

        class StepResponsePageFields(
            val surname: String?,
            val givenNames: String?,
            val nationality: String?,
            val birthDate: String?,
            val expiryDate: String?,
            val documentNumber: String?,
            val issuingCountry: String?,
            val mrzLine1: String?,
            val mrzLine2: String?,
        )
    }
}
