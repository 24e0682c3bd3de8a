/*
 * These are the parcelable outcomes the screen puts in its result intent. Cancel keeps the inquiry
 * id and session token, so fromInquiry can resume the inquiry.
 */
package com.jalrador.sdk2.inquiry

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/** How an inquiry ended, as InquiryActivity hands it back. */
sealed class InquiryResponse : Parcelable {
    @Parcelize
    data class Complete(val inquiryId: String, val status: String, val fields: Map<String, InquiryField>) : InquiryResponse()

    @Parcelize
    data class Cancel(val inquiryId: String?, val sessionToken: String?) : InquiryResponse()

    @Parcelize
    data class Error(val debugMessage: String) : InquiryResponse()
}
