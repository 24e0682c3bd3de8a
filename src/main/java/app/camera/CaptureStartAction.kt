/*
 * A no-argument callback that asks the workflow for a capture action built from the preview
 * state's current config and side, then sends that action to the render context's sink.
 */
package app.camera

import com.squareup.workflow1.StatefulWorkflow

private class CaptureStartAction(
  private val context: StatefulWorkflow<GovernmentIdInput, GovernmentIdState, GovernmentIdOutput, Any>.RenderContext,
  private val state: GovernmentIdState,
  private val workflow: GovernmentIdWorkflow,
  private val input: GovernmentIdInput,
) : () -> Unit {
  override fun invoke() {
    // The state must be a PreviewState, or the cast throws before anything is sent.
    context.actionSink.send(
      workflow.captureState(
        state,
        input,
        (state as PreviewState).currentConfig,
        state.currentSide,
      ),
    )
  }
}
