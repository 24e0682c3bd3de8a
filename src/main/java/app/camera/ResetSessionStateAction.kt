/*
 * Replaces the workflow state with a copy of the given session state that is no longer in review,
 * keeping its other fields.
 */
package app.camera

import com.squareup.workflow1.WorkflowAction

private class ResetSessionStateAction(private val state: SessionState) :
  (WorkflowAction<GovernmentIdInput, GovernmentIdState, GovernmentIdOutput>.Updater) -> Unit {
  override fun invoke(action: WorkflowAction<GovernmentIdInput, GovernmentIdState, GovernmentIdOutput>.Updater) {
    action.state = state.copy(
      reviewing = false
    )
  }
}
