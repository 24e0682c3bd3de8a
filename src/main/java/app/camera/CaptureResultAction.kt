/*
 * Moves the flow from a captured-images state to a result state, turning the three captured image
 * URIs into files inside a capture result.
 */
package app.camera

import androidx.core.net.toFile
import app.camera.CaptureResult
import com.squareup.workflow1.WorkflowAction

internal class CaptureResultAction(
  private val state: GovernmentIdState,
  private val workflow: GovernmentIdWorkflow,
  private val output: GovernmentIdInput,
) : (WorkflowAction<GovernmentIdInput, GovernmentIdState, GovernmentIdOutput>.Updater) -> Unit {
  override fun invoke(action: WorkflowAction<GovernmentIdInput, GovernmentIdState, GovernmentIdOutput>.Updater) {
    // The state held here must be a CapturedImagesState, or the cast throws. The smart cast then
    // lets captures and imageUris be read. The back state comes from the workflow for this
    // updater. requireNotNull throws if the input settings have no id. toFile throws for any URI
    // that is not a file URI.
    action.state =
      ResultState(
        capturePart = (state as CapturedImagesState).capturePart,
        captures = state.captures,
        backState = workflow.stateFor(action),
        captureResult =
          state.imageUris.let {
            // The captured images are handed on as local files.
            CaptureResult(
              requireNotNull(output.settings.id),
              it.primaryUri.toFile(),
              it.secondaryUri.toFile(),
              it.tertiaryUri.toFile(),
            )
          },
      )
  }
}
