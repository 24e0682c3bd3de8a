/*
 * A no-argument callback that cancels the government ID flow through the workflow, using the
 * render context it was built with.
 */
package app.camera

import com.squareup.workflow1.StatefulWorkflow

private class CancelFromPermissionHandler(
  private val context: StatefulWorkflow<GovernmentIdInput, GovernmentIdState, GovernmentIdOutput, Any>.RenderContext,
  private val workflow: GovernmentIdWorkflow,
) : () -> Unit {
  override fun invoke() {
    workflow.cancel(context)
  }
}
