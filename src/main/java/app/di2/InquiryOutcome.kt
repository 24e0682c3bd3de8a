/*
 * Lists the three ways an inquiry can end: complete, canceled, or error.
 */
package app.di2

enum class InquiryOutcome {
  INQUIRY_COMPLETE,
  INQUIRY_CANCELED,
  INQUIRY_ERROR
}
