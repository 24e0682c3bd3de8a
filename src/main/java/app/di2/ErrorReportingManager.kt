/*
 * Sends error reports and session-cancel notices to InquiryService in the background, each call
 * launching a coroutine on the IO dispatcher inside this object's scope. An error report pairs the
 * debug summary with the whole InternalErrorInfo turned into a JSON value by Moshi.
 */
package app.di2

import app.network.InquiryService
import app.network.mapToDebugInfo
import com.squareup.moshi.Moshi
import com.jalrador.sdk2.inquiry.internal.network.ErrorRequest
import com.jalrador.sdk2.inquiry.network.InternalErrorInfo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

internal class ErrorReportingManager(
  private val inquiryService: InquiryService,
  private val moshi: Moshi
) {
  /**
   * SupervisorJob keeps one failed call from cancelling the scope and any other running reports.
   */
  private val scope = CoroutineScope(Dispatchers.Default + SupervisorJob())

  /**
   * Returns the launched Job at once without waiting for the request to finish.
   */
  fun reportError(
    sessionToken: String,
    errorInfo: InternalErrorInfo
  ) = scope.launch(Dispatchers.IO) {
    inquiryService.reportError(
      sessionToken = sessionToken,
      request = ErrorRequest(
        errorInfo.mapToDebugInfo(),
        moshi.adapter(InternalErrorInfo::class.java).toJsonValue(errorInfo)
      )
    )
  }

  fun reportSessionCancelled(sessionToken: String) = scope.launch(Dispatchers.IO) {
    inquiryService.reportSessionCancelled(sessionToken = sessionToken)
  }
}
