/*
 * A parcelable step state holding the step's components, styles and optional labels for four
 * upload-related buttons.
 */
package document.steps

import com.jalrador.sdk2.inquiry.steps.ui.network.UiComponent
import com.jalrador.sdk2.inquiry.steps.ui.network.styling.StepStyles
import kotlinx.parcelize.Parcelize
import steps.StepState

@Parcelize
internal class DocumentUploadState(
  override val components: List<UiComponent>?,
  override val styles: StepStyles.UiStepStyle?,
  val selectDocumentButton: String?,
  val selectPhotoButton: String?,
  val takePhotoButton: String?,
  val launchUploadOptionsButton: String?,
) : StepState
