package com.jalrador.sdk2.inquiry

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/** A field an inquiry collected. */
sealed class InquiryField : Parcelable {
    @Parcelize
    data class StringField(val value: String?) : InquiryField()
}
