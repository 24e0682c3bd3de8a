/*
 * Replaces the workflow state with a copy of the given preview state that has its last captured
 * value cleared.
 */
package app.camera

import com.squareup.workflow1.WorkflowAction

internal class ClearPreviewAction(private val state: PreviewState) :
  (WorkflowAction<GovernmentIdInput, GovernmentIdState, GovernmentIdOutput>.Updater) -> Unit {
  override fun invoke(action: WorkflowAction<GovernmentIdInput, GovernmentIdState, GovernmentIdOutput>.Updater) {
    // Built from the state held at construction, not from the updater's current state.
    action.state = state.copy(
      lastCaptured = null
    )
  }
}
