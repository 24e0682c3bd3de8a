package app.camera

import com.squareup.workflow1.WorkflowAction

/** Clears the error of an [ErrorState]; other states stay unchanged. */
internal object ClearStateAction :
  (WorkflowAction<GovernmentIdInput, GovernmentIdState, GovernmentIdOutput>.Updater) -> Unit {
  override fun invoke(action: WorkflowAction<GovernmentIdInput, GovernmentIdState, GovernmentIdOutput>.Updater) {
    // Reads the updater's current state, unlike the actions built from a state captured earlier.
    action.state = (action.state as? ErrorState)?.copy(
      error = null
    ) ?: return
  }
}
