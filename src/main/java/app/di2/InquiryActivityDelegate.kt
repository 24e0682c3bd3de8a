/*
 * Hands out the activity's application context and builds a d_2 from a given context via a_2,
 * e(true) and b().
 */
package app.di2

import android.content.Context
import com.jalrador.sdk2.inquiry.internal.InquiryActivity
import e2.d_2

internal class InquiryActivityDelegate(
  private val inquiryActivity: InquiryActivity
) {
  fun getContext(): Context = inquiryActivity.applicationContext

  fun createDialog(context: Context): d_2 = d_2.a_2(context)
    .e(true)
    .b()
}
