/*
 * Declares the inquiry server's calls as suspend functions. Retrofit builds the annotated ones
 * from their path, header and body annotations, with the ids going into the URL path.
 */
package app.network

import com.jalrador.sdk2.inquiry.internal.network.CreateInquiryRequest
import com.jalrador.sdk2.inquiry.internal.network.CreatedDocument
import com.jalrador.sdk2.inquiry.internal.network.DocumentFile
import com.jalrador.sdk2.inquiry.internal.network.ErrorRequest
import com.jalrador.sdk2.inquiry.internal.network.InquiryState
import com.jalrador.sdk2.inquiry.internal.network.StepRequest
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Path

/**
 * The inquiry server's calls: starting or resuming an inquiry, sending its steps and a document
 * step's files, and the reports the client makes outside of the steps. [authorization] is
 * "Bearer " and the session token.
 */
interface InquiryService {
    /**
     * These two take a bare session token and carry no HTTP annotation, unlike the calls below,
     * which take a full Authorization value.
     */
    suspend fun reportError(sessionToken: String, request: ErrorRequest)

    suspend fun reportSessionCancelled(sessionToken: String)

    /**
     * This is the only annotated call without an Authorization header; it returns the
     * InquiryState, which carries the new inquiry.
     */
    @POST("api/v1/inquiries")
    suspend fun createInquiry(@Body request: CreateInquiryRequest): InquiryState

    @GET("api/v1/inquiries/{inquiryId}")
    suspend fun inquiry(@Path("inquiryId") inquiryId: String, @Header("Authorization") authorization: String): InquiryState

    @POST("api/v1/inquiries/{inquiryId}/steps/{stepName}")
    suspend fun submitStep(
        @Path("inquiryId") inquiryId: String,
        @Path("stepName") stepName: String,
        @Header("Authorization") authorization: String,
        @Body request: StepRequest
    ): InquiryState

    @POST("api/v1/inquiries/{inquiryId}/documents")
    suspend fun createDocument(@Path("inquiryId") inquiryId: String, @Header("Authorization") authorization: String): CreatedDocument

    /**
     * documentId names a document inside the inquiry, the kind that createDocument creates, and
     * the file is posted to that document's files path.
     */
    @POST("api/v1/inquiries/{inquiryId}/documents/{documentId}/files")
    suspend fun uploadFile(
        @Path("inquiryId") inquiryId: String,
        @Path("documentId") documentId: String,
        @Header("Authorization") authorization: String,
        @Body file: DocumentFile
    ): DocumentFile
}
