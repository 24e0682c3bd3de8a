/*
 * A no-argument callback that sends an action marking the summary state held here as capturing.
 * The labelled reference picks this handler's state over the updater's own state.
 */
package app.camera

import com.squareup.workflow1.StatefulWorkflow
import com.squareup.workflow1.action

private class SummaryStateHandler(
  private val context: StatefulWorkflow<GovernmentIdInput, GovernmentIdState, GovernmentIdOutput, Any>.RenderContext,
  private val workflow: GovernmentIdWorkflow,
  private val state: SummaryState
) : () -> Unit {
  override fun invoke() {
    context.actionSink.send(workflow.action { SummaryStateAction(this@SummaryStateHandler.state).invoke(this) })
  }
}
