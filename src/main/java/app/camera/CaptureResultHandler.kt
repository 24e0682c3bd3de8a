/*
 * A no-argument callback that sends an action into the render context's sink. That action runs
 * CaptureResultAction with the state, workflow and input held here, so it uses the state captured
 * when the handler was built.
 */
package app.camera

import com.squareup.workflow1.StatefulWorkflow
import com.squareup.workflow1.action

private class CaptureResultHandler(
  private val context: StatefulWorkflow<GovernmentIdInput, GovernmentIdState, GovernmentIdOutput, Any>.RenderContext,
  private val workflow: GovernmentIdWorkflow,
  private val state: GovernmentIdState,
  private val output: GovernmentIdInput,
) : () -> Unit {
  override fun invoke() {
    context.actionSink.send(
      workflow.action { CaptureResultAction(state, workflow, output).invoke(this) }
    )
  }
}
