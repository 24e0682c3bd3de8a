package com.jalrador.sdk2.inquiry.internal

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.jalrador.sdk2.inquiry.Inquiry
import com.jalrador.sdk2.inquiry.InquiryResponse

/**
 * The inquiry's screen. Leaving it before the inquiry is done hands back a Cancel with the inquiry
 * and session it was given, so that the caller can resume it.
 */
class InquiryActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        val theme = intent.getIntExtra(Inquiry.EXTRA_THEME, 0)
        if (theme != 0) setTheme(theme)
        super.onCreate(savedInstanceState)
        finishWith(Activity.RESULT_CANCELED, InquiryResponse.Cancel(
            intent.getStringExtra(Inquiry.EXTRA_INQUIRY_ID), intent.getStringExtra(Inquiry.EXTRA_SESSION_TOKEN)))
    }

    private fun finishWith(resultCode: Int, response: InquiryResponse) {
        setResult(resultCode, Intent().putExtra(Inquiry.EXTRA_RESPONSE, response))
        finish()
    }
}
