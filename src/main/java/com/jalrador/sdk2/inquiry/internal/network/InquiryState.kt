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
    val fields: Map<String, String?>?
) {
    /**
     * [type] is government_id, selfie, document or completed; [idClasses], [poses] and
     * [fileLimit] say what it captures.
     */
    class Step(val name: String, val type: String, val idClasses: List<IdClass>?, val poses: List<String>?, val fileLimit: Int?)

    /** A kind of id and its sides, named as app.camera.Side. */
    class IdClass(val key: String, val sides: List<String>)
}

/** What a step sends: the captured sides of an id, the selfies, or the document; pictures in Base64. */
class StepRequest(val captures: List<Capture>? = null, val selfies: List<Selfie>? = null, val documentId: String? = null) {
    class Capture(val side: String, val idClass: String, val frames: List<String>)

    class Selfie(val pose: String, val image: String)
}

/** A document step's document, which its files are uploaded to. */
class CreatedDocument(val documentId: String)

/** One file of a document: sent with its [data] in Base64, answered with its [id]. */
class DocumentFile(val id: String?, val name: String, val data: String?)
