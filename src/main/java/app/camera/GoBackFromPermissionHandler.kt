/*
 * A no-argument callback that calls the workflow's go-back logic with the render context and input
 * it was built with.
 */
package app.camera

import com.squareup.workflow1.StatefulWorkflow

private class GoBackFromPermissionHandler(
  private val context: StatefulWorkflow<GovernmentIdInput, GovernmentIdState, GovernmentIdOutput, Any>.RenderContext,
  private val workflow: GovernmentIdWorkflow,
  private val input: GovernmentIdInput,
) : () -> Unit {
  override fun invoke() {
    workflow.goBack(context, input)
  }
}
