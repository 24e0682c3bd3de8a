/*
 * A no-argument callback that sends an action replacing the workflow state with the preview state
 * held here, with its last captured value cleared.
 */
package app.camera

import com.squareup.workflow1.StatefulWorkflow
import com.squareup.workflow1.action

private class ResetStateHandler(
  private val context: StatefulWorkflow<GovernmentIdInput, GovernmentIdState, GovernmentIdOutput, Any>.RenderContext,
  private val workflow: GovernmentIdWorkflow,
  private val state: PreviewState
) : () -> Unit {
  override fun invoke() {
    // The label picks the handler's own state, because inside the action block a plain state would
    // resolve to the updater's.
    context.actionSink.send(workflow.action { ClearPreviewAction(this@ResetStateHandler.state).invoke(this) })
  }
}
