/*
 * Ends the government ID flow with an error output that carries a camera compatibility error, for
 * the case where no camera meets the flow's requirements.
 */
package app.camera

import com.squareup.workflow1.WorkflowAction
import com.jalrador.sdk2.inquiry.network.InternalErrorInfo

private object CameraUnavailableAction :
  (WorkflowAction<GovernmentIdInput, GovernmentIdState, GovernmentIdOutput>.Updater) -> Unit {
  override fun invoke(action: WorkflowAction<GovernmentIdInput, GovernmentIdState, GovernmentIdOutput>.Updater) {
    // Only the output is set here, and this action does not touch the workflow state.
    action.setOutput(
      GovernmentIdWorkflow.Output.Error(
        InternalErrorInfo.CameraCompatibilityErrorInfo(
          "Unable to find a camera that satisfies the requirements for the government ID flow.",
        ),
      ),
    )
  }
}
