/*
 * Replaces the workflow state with a copy of the given summary state that is flagged as capturing.
 */
package app.camera

import com.squareup.workflow1.WorkflowAction

/** Marks the summary state as capturing. */
internal class SummaryStateAction(private val state: SummaryState) :
  (WorkflowAction<GovernmentIdInput, GovernmentIdState, GovernmentIdOutput>.Updater) -> Unit {
  override fun invoke(action: WorkflowAction<GovernmentIdInput, GovernmentIdState, GovernmentIdOutput>.Updater) {
    // Works from the state held at construction, so any changes made to the workflow state since
    // then are replaced.
    action.state = state.copy(isCapturing = true)
  }
}
