package com.jalrador.sdk2.inquiry.internal.network

/** Starts an inquiry from the template [templateId]. */
class CreateInquiryRequest(val templateId: String)

/**
 * An inquiry as the server tells it: the [step] to take next and, once [status] is "completed"
 * (the step's type too), its [fields].
 */
class InquiryState(
    val inquiryId: String,
    val sessionToken: String?,
    val status: String,
    val step: Step,
    val fields: Map<String, String>?
) {
    /** [type] is government_id, selfie or completed; [idClasses] and [poses] say what it captures. */
    class Step(val name: String, val type: String, val idClasses: List<IdClass>?, val poses: List<String>?)

    /** A kind of id and its sides, named as app.camera.Side. */
    class IdClass(val key: String, val sides: List<String>)
}

/** What a step sends: the captured sides of an id, or the selfies; pictures in Base64. */
class StepRequest(val captures: List<Capture>? = null, val selfies: List<Selfie>? = null) {
    class Capture(val side: String, val idClass: String, val frames: List<String>)

    class Selfie(val pose: String, val image: String)
}
