package app.network

import com.jalrador.sdk2.inquiry.internal.network.ErrorRequest

/**
 * The inquiry server's calls the client makes outside of the steps.
 */
interface InquiryService {
    suspend fun reportError(sessionToken: String, request: ErrorRequest)

    suspend fun reportSessionCancelled(sessionToken: String)
}
