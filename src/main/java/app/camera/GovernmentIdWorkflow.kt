package app.camera

import android.content.Context
import id.IdWorker
import submit.SubmitWorker
import tc.d
import tc.h_2
import tc.k_2

internal class GovernmentIdWorkflow(
    private val applicationContext: Context
) : k_2<GovernmentIdWorkflow.Input, GovernmentIdState, GovernmentIdWorkflow.Output, Any>() {

    // Submission succeeded: the workflow finishes.
    private fun finishedAction() = d {
        d(Output.Finished)
    }

    // Returns to the previous state and shows the given message there.
    private fun errorMessageAction(message: String) = d {
        val backState = c().backState
        // With no back state, the message is dropped and e is never called.
        if (backState != null) {
            e(backState.withErrorMessage(message))
        }
    }

    // Recoverable errors go back with a network error message, all others end the workflow.
    private fun submitErrorAction(response: SubmitWorker.Response) = d {
        val backState = c().backState
        // Only Error responses may be passed here; any other response fails the cast. Both a
        // recoverable cause and a back state are needed to stay in the workflow.
        if ((response as SubmitWorker.Response.Error).cause.isRecoverable && backState != null) {
            val message = applicationContext.getString(R.string.network_connection_error)
            e(backState.withErrorMessage(message))
        } else {
            d(Output.Error((response as SubmitWorker.Response.Error).cause))
        }
    }

    // Walks the back stack until it reaches the selection state.
    private fun backToSelectCallback(
        context: k_2<Input, GovernmentIdState, Output, Any>.a_2
    ): () -> Unit = {
        context.c().d(
            d {
                var target: GovernmentIdState = c()
                // Starts from the current state, not the one this callback was built with, so the
                // walk sees any steps taken since.
                while (target !is GovernmentIdState.SelectState) {
                    // If the chain ends before a SelectState is found, the action returns early
                    // and e is never called.
                    target = target.backState ?: return@d
                }
                e(target)
            }
        )
    }

    // Files picked by the user are reviewed as a manual capture of the current side.
    private fun filesSelectedCallback(
        context: k_2<Input, GovernmentIdState, Output, Any>.a_2,
        state: GovernmentIdState
    ): (List<String>) -> Unit = { absolutePaths ->
        context.c().d(
            d {
                // The state given here must be a CaptureState or the cast throws. capturedIds come
                // from the state when the action runs; the part, config and parts come from the
                // state the callback was built with. Paths keep their order as frames.
                e(
                    GovernmentIdState.ReviewState(
                        (state as GovernmentIdState.CaptureState).currentPart,
                        c().capturedIds,
                        state.idConfig,
                        CapturedId(
                            absolutePaths.map { Frame(it) },
                            captureSide(state.currentPart.side),
                            state.idConfig.idClassKey,
                            CapturedId.CaptureMethod.MANUAL
                        ),
                        state.parts,
                        previousState(false)
                    )
                )
            }
        )
    }

    private fun cancelActionCallback(
        context: k_2<Input, GovernmentIdState, Output, Any>.a_2
    ): () -> Unit = {
        context.c().d(
            d {
                d(Output.Canceled)
            }
        )
    }

    private fun cancelOutputCallback(sink: h_2<Output>): () -> Unit = {
        sink.d(Output.Canceled)
    }

    // A camera error keeps the capture state but enables manual capture.
    private fun cameraErrorCallback(
        context: k_2<Input, GovernmentIdState, Output, Any>.a_2
    ): (Throwable) -> Unit = { error ->
        context.c().d(
            d {
                val current = c()
                // Errors arriving in any other state are ignored.
                if (current is GovernmentIdState.CaptureState) {
                    e(
                        current.copy(
                            manualCaptureState = Screen.CameraScreen.ManualCaptureState.Enabled,
                            cameraError = error
                        )
                    )
                }
            }
        )
    }

    private fun continueCallback(
        context: k_2<Input, GovernmentIdState, Output, Any>.a_2,
        input: Input,
        state: GovernmentIdState
    ): () -> Unit = {
        context.c().d(
            d {
                val requiresExtraStep = input.captureOptions.requiresExtraStep
                val nextState = if (requiresExtraStep) {
                    // Both branches need an InstructionsState. The extra step keeps this state as
                    // its back state, while the capture path uses previousState().
                    val currentPart = (state as GovernmentIdState.InstructionsState).currentPart
                    val capturedIds = state.capturedIds
                    val idConfig = state.idConfig
                    // Throws IllegalArgumentException when the extra step is required but its
                    // config or stepConfig is null.
                    val stepConfig = requireNotNull(input.extraStepConfig?.stepConfig)
                    val parts = state.parts
                    GovernmentIdState.ExtraStepState(
                        currentPart,
                        capturedIds,
                        parts,
                        state,
                        stepConfig,
                        idConfig,
                        null
                    )
                } else {
                    GovernmentIdState.StartCaptureState(
                        (state as GovernmentIdState.InstructionsState).currentPart,
                        state.capturedIds,
                        state.parts,
                        previousState(),
                        state.idConfig
                    )
                }
                e(nextState)
            }
        )
    }

    private fun workerResultAction(
        result: IdWorker.Success,
        state: GovernmentIdState,
        input: Input
    ) = d {
        e(updatedState(state, input, result.result))
    }

    private fun goBackCallback(
        context: k_2<Input, GovernmentIdState, Output, Any>.a_2,
        input: Input
    ): () -> Unit = {
        goBack(context, this, input)
    }

    private fun cancelCallback(
        context: k_2<Input, GovernmentIdState, Output, Any>.a_2
    ): () -> Unit = {
        cancel(context, this)
    }
}
