/*
 * Parcelable pair of nullable upload page state and upload-options dialog data.
 */
package document.steps

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
class DocumentFlowState(
  val documentStartPage: DocumentUploadState?,
  val uploadOptionsDialog: UiStepData?
) : Parcelable
