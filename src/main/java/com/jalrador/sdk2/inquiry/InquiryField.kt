package com.jalrador.sdk2.inquiry

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * The value of one field of a finished inquiry, by its type.
 */
sealed class InquiryField : Parcelable {

    @Parcelize
    data class StringField(val value: String?) : InquiryField()

    @Parcelize
    data class IntegerField(val value: Int?) : InquiryField()

    @Parcelize
    data class FloatField(val value: Float?) : InquiryField()

    @Parcelize
    data class BooleanField(val value: Boolean?) : InquiryField()
}
