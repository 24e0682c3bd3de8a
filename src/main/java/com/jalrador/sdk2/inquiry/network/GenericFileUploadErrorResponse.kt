/*
 * Models the kinds of refusal a file upload can get as a closed hierarchy. Document refusals sit
 * under one sealed branch. Cases that carry a limit or file types hold a nested Details object,
 * and the rest are single objects with no data.
 */
package com.jalrador.sdk2.inquiry.network

/**
 * The server's answer when an uploaded file is refused.
 */
sealed class GenericFileUploadErrorResponse {

    sealed class DocumentErrorResponse : GenericFileUploadErrorResponse() {

        class PageLimitExceededError(val details: Details) : DocumentErrorResponse() {
            class Details(val pageLimit: Int)
        }

        object FileLimitExceededError : DocumentErrorResponse()

        class DisabledFileTypeError(val details: Details) : DocumentErrorResponse() {
            /**
             * uploadedFileType is the type that was refused, and enabledFileTypes lists the types
             * the server accepts.
             */
            class Details(val uploadedFileType: String, val enabledFileTypes: List<String>)
        }

        object MalformedFileError : DocumentErrorResponse()

        object MalformedImageError : DocumentErrorResponse()

        object MalformedPdfError : DocumentErrorResponse()

        class GovernmentIdDimensionSizeError(val details: Details) : DocumentErrorResponse() {
            class Details(val minDimensionSize: Int)
        }

        object UnknownError : DocumentErrorResponse()
    }
}
