/*
 * Enables the button of the given error state when it is hidden, by replacing the workflow state
 * with an updated copy. For any other button state, the workflow state is not written.
 */
package app.camera

import com.squareup.workflow1.WorkflowAction

private class ShowButtonAction(private val state: ErrorState) :
  (WorkflowAction<GovernmentIdInput, GovernmentIdState, GovernmentIdOutput>.Updater) -> Unit {
  override fun invoke(action: WorkflowAction<GovernmentIdInput, GovernmentIdState, GovernmentIdOutput>.Updater) {
    if (state.buttonVisibility == GovernmentIdWorkflow.Screen.CameraScreen.ButtonState.Hidden) {
      action.state =
        state.copy(buttonVisibility =
          GovernmentIdWorkflow.Screen.CameraScreen.ButtonState.Enabled,
        )
    }
  }
}
