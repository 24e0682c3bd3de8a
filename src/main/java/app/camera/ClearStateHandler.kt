/*
 * An error-screen callback that ignores the event it receives. It sends an action that clears the
 * error of the current state, but only if that state is an ErrorState.
 */
package app.camera

import app.errors.ErrorScreen
import com.squareup.workflow1.StatefulWorkflow
import com.squareup.workflow1.action

private class ClearStateHandler(
  private val context: StatefulWorkflow<GovernmentIdInput, GovernmentIdState, GovernmentIdOutput, Any>.RenderContext,
  private val workflow: GovernmentIdWorkflow
) : (ErrorScreen.Event) -> Unit {
  override fun invoke(it: ErrorScreen.Event) {
    context.actionSink.send(workflow.action { ClearStateAction.invoke(this) })
  }
}
