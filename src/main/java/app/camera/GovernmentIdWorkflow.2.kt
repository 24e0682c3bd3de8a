package app.camera

import com.squareup.workflow1.Sink
import com.squareup.workflow1.StatefulWorkflow
import com.squareup.workflow1.WorkflowAction
import com.squareup.workflow1.action
import kotlinx.coroutines.CoroutineScope

internal typealias GovernmentIdRenderContext =
    StatefulWorkflow<GovernmentIdWorkflow.Input, GovernmentIdState, GovernmentIdWorkflow.Output, Any>.RenderContext

internal typealias GovernmentIdUpdater =
    WorkflowAction<GovernmentIdWorkflow.Input, GovernmentIdState, GovernmentIdWorkflow.Output>.Updater

// Picks the only configured id automatically when there is nothing to choose from.
internal class RenderScreenCoroutine(
    private val input: GovernmentIdWorkflow.Input,
    private val workflow: GovernmentIdWorkflow,
    private val contextRef: GovernmentIdRenderContext,
    private val state: GovernmentIdState
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        // With zero or several configs nothing happens and the user picks the id.
        if (input.idConfigs.size == 1) {
            GovernmentIdWorkflow.selectIdConfig(input, workflow, contextRef, state, input.idConfigs.first(), false)
        }
    }
}

internal class ResultHandler(
    private val state: GovernmentIdState,
    private val workflow: GovernmentIdWorkflow,
    private val contextRef: GovernmentIdRenderContext,
    private val input: GovernmentIdWorkflow.Input
) : (List<String>) -> Unit {
    /**
     * The results are not read; success and failure both advance to the same next state.
     */
    override fun invoke(results: List<String>) {
        contextRef.actionSink.send(
            workflow.action {
                // nextState is computed from the state captured at construction, not from action
                // state, so an update applied in between is not taken into account.
                state = GovernmentIdWorkflow.nextState(this@ResultHandler.state, input)
            }
        )
    }
}

internal class ErrorHandler(
    private val state: GovernmentIdState,
    private val workflow: GovernmentIdWorkflow,
    private val contextRef: GovernmentIdRenderContext,
    private val input: GovernmentIdWorkflow.Input
) : (Throwable) -> Unit {
    override fun invoke(error: Throwable) {
        contextRef.actionSink.send(
            workflow.action {
                state = GovernmentIdWorkflow.nextState(this@ErrorHandler.state, input)
            }
        )
    }
}

internal class GoBackAction(
    private val contextRef: GovernmentIdRenderContext,
    private val workflow: GovernmentIdWorkflow,
    private val input: GovernmentIdWorkflow.Input
) : () -> Unit {
    override fun invoke() {
        GovernmentIdWorkflow.goBack(contextRef, workflow, input)
    }
}

internal class GoBackRef(
    private val contextRef: GovernmentIdRenderContext,
    private val workflow: GovernmentIdWorkflow,
    private val input: GovernmentIdWorkflow.Input
) : () -> Unit {
    override fun invoke() {
        GovernmentIdWorkflow.goBack(contextRef, workflow, input)
    }
}

internal class EmitDoneEvent(
    private val sink: Sink<GovernmentIdWorkflow.Output>
) : () -> Unit {
    override fun invoke() {
        // Finishing, closing and the result action all report Canceled to the parent.
        sink.send(GovernmentIdWorkflow.Output.Canceled)
    }
}

internal class EmitCloseEvent(
    private val sink: Sink<GovernmentIdWorkflow.Output>
) : () -> Unit {
    override fun invoke() {
        sink.send(GovernmentIdWorkflow.Output.Canceled)
    }
}

internal object EmitResultAction : (GovernmentIdUpdater) -> Unit {
    override fun invoke(action: GovernmentIdUpdater) {
        action.setOutput(GovernmentIdWorkflow.Output.Canceled)
    }
}

internal class ShowHiddenAction(
    private val state: GovernmentIdState
) : (GovernmentIdUpdater) -> Unit {
    override fun invoke(action: GovernmentIdUpdater) {
        // Only Hidden becomes Enabled; Disabled and Enabled stay as they are. A state other than
        // ReviewSelectedImage throws ClassCastException.
        if ((state as GovernmentIdState.ReviewSelectedImage).overlayVisibility ==
            GovernmentIdWorkflow.Screen.CameraScreen.ButtonState.Hidden
        ) {
            action.state = (state as GovernmentIdState.ReviewSelectedImage).copy(
                overlayVisibility = GovernmentIdWorkflow.Screen.CameraScreen.ButtonState.Enabled
            )
        }
    }
}

internal object ClearErrorAction : (GovernmentIdUpdater) -> Unit {
    override fun invoke(action: GovernmentIdUpdater) {
        val currentState = action.state
        // Reads the current updater state rather than a captured one; states that are not
        // PermissionRequestable pass through unchanged.
        if (currentState is PermissionRequestable) {
            action.state = currentState.withPermissionRequested(true)
        }
    }
}

internal class SendClearErrorAction(
    private val contextRef: GovernmentIdRenderContext,
    private val workflow: GovernmentIdWorkflow
) : () -> Unit {
    override fun invoke() {
        contextRef.actionSink.send(workflow.action(update = ClearErrorAction))
    }
}

// Going back with a single configured id leaves the screen; otherwise the selection is cleared.
internal class FinishAction(
    private val input: GovernmentIdWorkflow.Input,
    private val workflow: GovernmentIdWorkflow,
    private val state: GovernmentIdState,
    private val contextRef: GovernmentIdRenderContext
) : () -> Unit {
    override fun invoke() {
        if (input.idConfigs.size == 1) {
            GovernmentIdWorkflow.goBack(contextRef, workflow, input)
        } else {
            contextRef.actionSink.send(
                workflow.action {
                    // Several configs means this is only reached from ShowInstructions; any other
                    // state throws on the cast. The loading overlay and results are cleared so the
                    // list shows again.
                    state = (this@FinishAction.state as GovernmentIdState.ShowInstructions).copy(
                        loadingOverlay = null,
                        resultsVisibility = false
                    )
                }
            )
        }
    }
}

internal class SetStateAction(
    private val state: GovernmentIdState,
    private val workflow: GovernmentIdWorkflow,
    private val input: GovernmentIdWorkflow.Input
) : (GovernmentIdUpdater) -> Unit {
    override fun invoke(action: GovernmentIdUpdater) {
        // Moves from PrepareCapture to WaitForAutocapture, keeping part, index, uploadingIds and
        // backState. The next button's starting state depends on the side of the current part. Any
        // other state throws on the cast.
        action.state = GovernmentIdState.WaitForAutocapture(
            (state as GovernmentIdState.PrepareCapture).currentPart,
            state.uploadingIds,
            (state as GovernmentIdState.PrepareCapture).partIndex,
            GovernmentIdWorkflow.initialNextButtonState(
                workflow,
                input,
                (state as GovernmentIdState.PrepareCapture).currentPart.side
            ),
            state.backState,
            editPhotoButtonState = GovernmentIdWorkflow.editPhotoButtonState(workflow, action)
        )
    }
}

internal class SendSetStateAction(
    private val contextRef: GovernmentIdRenderContext,
    private val workflow: GovernmentIdWorkflow,
    private val state: GovernmentIdState,
    private val input: GovernmentIdWorkflow.Input
) : () -> Unit {
    override fun invoke() {
        contextRef.actionSink.send(workflow.action(update = SetStateAction(state, workflow, input)))
    }
}

internal class DisableAction(
    private val contextRef: GovernmentIdRenderContext,
    private val workflow: GovernmentIdWorkflow,
    private val state: GovernmentIdState
) : () -> Unit {
    override fun invoke() {
        contextRef.actionSink.send(workflow.action(update = UpdateStateAction(state)))
    }
}

internal class UpdateStateAction(
    private val state: GovernmentIdState
) : (GovernmentIdUpdater) -> Unit {
    override fun invoke(action: GovernmentIdUpdater) {
        // Disables the next button whatever its current value; the state must be
        // WaitForAutocapture.
        action.state = (state as GovernmentIdState.WaitForAutocapture).copy(
            nextButtonState = GovernmentIdWorkflow.Screen.CameraScreen.ButtonState.Disabled
        )
    }
}

internal class ResetStateAction(
    private val state: GovernmentIdState
) : (GovernmentIdUpdater) -> Unit {
    override fun invoke(action: GovernmentIdUpdater) {
        // Only the error is cleared; every other PrepareCapture field is kept.
        action.state = (state as GovernmentIdState.PrepareCapture).copy(error = null)
    }
}

internal class SendResetStateAction(
    private val contextRef: GovernmentIdRenderContext,
    private val workflow: GovernmentIdWorkflow,
    private val state: GovernmentIdState
) : () -> Unit {
    override fun invoke() {
        contextRef.actionSink.send(workflow.action(update = ResetStateAction(state)))
    }
}

internal class ReviewCaptureAction(
    private val state: GovernmentIdState,
    private val output: CaptureWorkflow.Output,
    private val workflow: GovernmentIdWorkflow
) : (GovernmentIdUpdater) -> Unit {
    override fun invoke(action: GovernmentIdUpdater) {
        // uploadingIds comes from the updater's current state, while part, index and backState
        // come from the state captured when this action was built. The state must be
        // WaitForAutocapture and the output must be Captured, or the casts throw.
        action.state = GovernmentIdState.ReviewCapturedImage(
            (state as GovernmentIdState.WaitForAutocapture).currentPart,
            action.state.uploadingIds,
            (state as GovernmentIdState.WaitForAutocapture).partIndex,
            (output as CaptureWorkflow.Output.Captured).capture,
            state.backState,
            GovernmentIdWorkflow.editPhotoButtonState(workflow, action, false)
        )
    }
}

internal class EnableNextButtonAction(
    private val state: GovernmentIdState
) : (GovernmentIdUpdater) -> Unit {
    override fun invoke(action: GovernmentIdUpdater) {
        // Only a Hidden next button is revealed, so a button already disabled stays disabled. The
        // state must be WaitForAutocapture.
        if ((state as GovernmentIdState.WaitForAutocapture).nextButtonState ==
            GovernmentIdWorkflow.Screen.CameraScreen.ButtonState.Hidden
        ) {
            action.state = (state as GovernmentIdState.WaitForAutocapture).copy(
                nextButtonState = GovernmentIdWorkflow.Screen.CameraScreen.ButtonState.Enabled
            )
        }
    }
}

internal class SelectIdConfigAction(
    private val idConfig: IdConfig,
    private val input: GovernmentIdWorkflow.Input,
    private val workflow: GovernmentIdWorkflow,
    private val contextRef: GovernmentIdRenderContext,
    private val state: GovernmentIdState
) : () -> Unit {
    override fun invoke() {
        GovernmentIdWorkflow.selectIdConfig(input, workflow, contextRef, state, idConfig, false, false)
    }
}
