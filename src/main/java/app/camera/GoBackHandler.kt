/*
 * A no-argument callback that passes its stored render context and input to the workflow's go-back
 * logic.
 */
package app.camera

import com.squareup.workflow1.StatefulWorkflow

private class GoBackHandler(
  private val context: StatefulWorkflow<GovernmentIdInput, GovernmentIdState, GovernmentIdOutput, Any>.RenderContext,
  private val workflow: GovernmentIdWorkflow,
  private val input: GovernmentIdInput,
) : () -> Unit {
  override fun invoke() {
    workflow.goBack(context, input)
  }
}
