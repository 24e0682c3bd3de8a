/*
 * Builds the intent that launches the inquiry screen and reads back what the screen returned.
 * fromTemplate and fromInquiry return builders, and build sets either templateId or inquiryId.
 * start copies every field into intent extras under the EXTRA_ keys. The screen's result comes
 * back through onActivityResult as an InquiryResponse.
 */
package com.jalrador.sdk2.inquiry

import android.app.Activity
import android.content.Intent
import com.jalrador.sdk2.inquiry.internal.InquiryActivity

/**
 * One identity verification: started from a template, or resumed from an earlier inquiry with
 * its session token. start opens InquiryActivity, whose result onActivityResult reads.
 */
class Inquiry private constructor(
    private val templateId: String?,
    private val inquiryId: String?,
    private val sessionToken: String?,
    private val theme: Int
) {
    fun start(activity: Activity, requestCode: Int) {
        val intent = Intent(activity, InquiryActivity::class.java)
            .putExtra(EXTRA_TEMPLATE_ID, templateId)
            .putExtra(EXTRA_INQUIRY_ID, inquiryId)
            .putExtra(EXTRA_SESSION_TOKEN, sessionToken)
            .putExtra(EXTRA_THEME, theme)
        activity.startActivityForResult(intent, requestCode)
    }

    class TemplateBuilder internal constructor(private val templateId: String) {
        /**
         * 0 means no theme, because the screen only calls setTheme for a nonzero id.
         */
        private var theme = 0
        fun theme(theme: Int) = apply { this.theme = theme }
        fun build() = Inquiry(templateId, null, null, theme)
    }

    class InquiryBuilder internal constructor(private val inquiryId: String) {
        private var sessionToken: String? = null
        private var theme = 0
        /**
         * This is the token the screen sends as bearer authorization when it loads the resumed
         * inquiry.
         */
        fun sessionToken(sessionToken: String?) = apply { this.sessionToken = sessionToken }
        fun theme(theme: Int) = apply { this.theme = theme }
        fun build() = Inquiry(null, inquiryId, sessionToken, theme)
    }

    companion object {
        const val EXTRA_TEMPLATE_ID = "inquiry.templateId"
        const val EXTRA_INQUIRY_ID = "inquiry.inquiryId"
        const val EXTRA_SESSION_TOKEN = "inquiry.sessionToken"
        const val EXTRA_THEME = "inquiry.theme"
        const val EXTRA_RESPONSE = "inquiry.response"

        @JvmStatic
        fun fromTemplate(templateId: String) = TemplateBuilder(templateId)

        @JvmStatic
        fun fromInquiry(inquiryId: String) = InquiryBuilder(inquiryId)

        /**
         * A null intent, or one without the response extra, yields Error. The result code is not
         * checked, so the caller must match its own request code before calling this.
         */
        @JvmStatic
        fun onActivityResult(data: Intent?): InquiryResponse =
            data?.getParcelableExtra(EXTRA_RESPONSE) ?: InquiryResponse.Error("The inquiry returned no result.")
    }
}
