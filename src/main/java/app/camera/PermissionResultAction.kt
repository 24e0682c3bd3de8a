/*
 * Acts on the outcome of a permission request inside a workflow action. A granted permission or a
 * launched settings screen sends a further action that turns off a scan state's permission check.
 * A rejection sends the flow back, and any other status does nothing.
 */
package app.camera

import app.permissions.PermissionController
import app.permissions.PermissionStatus.PermissionGranted
import app.permissions.PermissionStatus.PermissionRejected
import app.permissions.PermissionStatus.SettingsLaunched
import com.squareup.workflow1.StatefulWorkflow
import com.squareup.workflow1.WorkflowAction
import com.squareup.workflow1.action

private class PermissionResultAction(
  private val request: PermissionController.PermissionRequest,
  private val context: StatefulWorkflow<GovernmentIdInput, GovernmentIdState, GovernmentIdOutput, Any>.RenderContext,
  private val workflow: GovernmentIdWorkflow,
  private val input: GovernmentIdInput,
) : (WorkflowAction<GovernmentIdInput, GovernmentIdState, GovernmentIdOutput>.Updater) -> Unit {

  override fun invoke(action: WorkflowAction<GovernmentIdInput, GovernmentIdState, GovernmentIdOutput>.Updater) {
    // The updater passed in is never used here. All changes come from the action sent to the sink
    // or from goBack.
    when (request.result.status) {
      PermissionGranted, SettingsLaunched ->
        context.actionSink.send(workflow.action { DisableScanAction.invoke(this) })
      PermissionRejected -> workflow.goBack(context, input)
      else -> Unit
    }
  }
}
