package com.jalrador.sdk2.inquiry.internal.network

/**
 * An error the client reports to the inquiry server: a short [debugInfo] and the error itself as
 * JSON ([errorInfo]).
 */
class ErrorRequest(val debugInfo: DebugInfo, val errorInfo: Any?) {

    class DebugInfo(val errorType: String, val message: String?, val recoverable: Boolean)
}
