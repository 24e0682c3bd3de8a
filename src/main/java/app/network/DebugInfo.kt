package app.network

import com.jalrador.sdk2.inquiry.internal.network.ErrorRequest
import com.jalrador.sdk2.inquiry.network.InternalErrorInfo

/** What an error report tells about [this] error at a glance. */
fun InternalErrorInfo.mapToDebugInfo(): ErrorRequest.DebugInfo =
    ErrorRequest.DebugInfo(javaClass.simpleName, message, isRecoverable)
