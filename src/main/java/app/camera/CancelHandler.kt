/*
 * A no-argument callback that cancels the flow by passing its stored render context to the
 * workflow.
 */
package app.camera

import com.squareup.workflow1.StatefulWorkflow

private class CancelHandler(
  private val context: StatefulWorkflow<GovernmentIdInput, GovernmentIdState, GovernmentIdOutput, Any>.RenderContext,
  private val workflow: GovernmentIdWorkflow,
) : () -> Unit {
  override fun invoke() {
    workflow.cancel(context)
  }
}
