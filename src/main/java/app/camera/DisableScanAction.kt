/*
 * Turns off the permission check on the current state when it is a ScanState, and leaves any other
 * state as it is.
 */
package app.camera

import com.squareup.workflow1.WorkflowAction

internal object DisableScanAction :
  (WorkflowAction<GovernmentIdInput, GovernmentIdState, GovernmentIdOutput>.Updater) -> Unit {
  override fun invoke(action: WorkflowAction<GovernmentIdInput, GovernmentIdState, GovernmentIdOutput>.Updater) {
    // The return skips the assignment, so a state that is not a ScanState is never rewritten.
    action.state = (action.state as? ScanState)?.withPermissionCheck(false) ?: return
  }
}
