/*
 * Runs a government-id capture flow as a Square Workflow state machine. The user picks a kind of
 * id, reads instructions for each part, captures the part by camera or with picked files, and
 * reviews it. Details may then be entered and verified before the captures are submitted. render
 * maps each GovernmentIdState to a Screen whose callbacks send actions into the render context's
 * action sink, and each action either replaces the state or emits an Output (Canceled, Finished or
 * Error). Most new states keep the state they came from as backState, so going back walks that
 * chain and cancels once it is empty. The top-level callable classes hold a context, the workflow
 * and a render-time state, and send or apply the same kind of action when invoked.
 */
package app.camera

import android.content.Context
import com.jalrador.sdk2.inquiry.network.InternalErrorInfo
import com.jalrilix.android.R
import com.squareup.workflow1.Sink
import com.squareup.workflow1.Snapshot
import com.squareup.workflow1.StatefulWorkflow
import com.squareup.workflow1.WorkflowAction
import com.squareup.workflow1.action
import com.squareup.workflow1.contraMap
import id.IdData
import id.IdWorker
import kotlinx.coroutines.CoroutineScope
import submit.SubmitWorker
import verification.VerificationResult
import verification.VerificationResult.ErrorType

/**
 * applicationContext is used here to resolve the network error string shown after a recoverable
 * submission error.
 */
internal class GovernmentIdWorkflow(
    private val applicationContext: Context
) : StatefulWorkflow<GovernmentIdWorkflow.Input, GovernmentIdState, GovernmentIdWorkflow.Output, Any>() {

    // Submission succeeded: the workflow finishes.
    private fun finishedAction() = action {
        setOutput(Output.Finished)
    }

    // Returns to the previous state and shows the given message there.
    private fun errorMessageAction(message: String) = action {
        // The back state is read from the state current when the action runs, not from the state
        // seen at render time.
        val backState = this.state.backState
        // With no back state, the message is dropped and the state is never set.
        if (backState != null) {
            this.state = backState.withErrorMessage(message)
        }
    }

    // Recoverable errors go back with a network error message, all others end the workflow.
    private fun submitErrorAction(response: SubmitWorker.Response) = action {
        val backState = this.state.backState
        // The cast holds because render builds this action only for responses that are
        // SubmitWorker.Response.Error.
        if ((response as SubmitWorker.Response.Error).cause.isRecoverable && backState != null) {
            val message = applicationContext.getString(R.string.network_connection_error)
            // A Submit built by nextState returns to the last part's ReviewState, while one built
            // by submitDetails returns to EnterDetails.
            this.state = backState.withErrorMessage(message)
        } else {
            setOutput(Output.Error(response.cause))
        }
    }

    // Walks the back stack until it reaches the selection state.
    private fun backToSelectCallback(
        context: RenderContext
    ): () -> Unit = {
        context.actionSink.send(
            action {
                // The walk starts from the state at the time the action runs; for example, an
                // InstructionsState whose backState is a SelectState stops after one step.
                var target: GovernmentIdState = this.state
                while (target !is GovernmentIdState.SelectState) {
                    // If the chain ends before a SelectState is found, the action returns early
                    // and the state is never set.
                    target = target.backState ?: return@action
                }
                this.state = target
            }
        )
    }

    // Files picked by the user are reviewed as a manual capture of the current side.
    private fun filesSelectedCallback(
        context: RenderContext,
        state: GovernmentIdState
    ): (List<String>) -> Unit = { absolutePaths ->
        context.actionSink.send(
            action {
                // The captured ids come from the current state, while the part and config come
                // from the CaptureState seen at render; render passes only a CaptureState, so the
                // cast holds.
                this.state = (
                    GovernmentIdState.ReviewState(
                        (state as GovernmentIdState.CaptureState).currentPart,
                        this.state.capturedIds,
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
        context: RenderContext
    ): () -> Unit = {
        context.actionSink.send(
            action {
                // render hands this out as the selection screen's cancel callback; emitting
                // Canceled ends the flow.
                setOutput(Output.Canceled)
            }
        )
    }

    /**
     * The sink given by render wraps each Output in a setOutput action, so calling this also ends
     * the flow with Canceled.
     */
    private fun cancelOutputCallback(sink: Sink<Output>): () -> Unit = {
        sink.send(Output.Canceled)
    }

    // A camera error keeps the capture state but enables manual capture.
    private fun cameraErrorCallback(
        context: RenderContext
    ): (Throwable) -> Unit = { error ->
        context.actionSink.send(
            action {
                val current = this.state
                // A camera still starting moves on to capture with manual capture enabled; errors
                // arriving in any other state are ignored.
                if (current is GovernmentIdState.CaptureState) {
                    // copy keeps the part, captures and back chain, and changes only the manual
                    // mode and the stored error.
                    this.state = (
                        current.copy(
                            manualCaptureState = Screen.CameraScreen.ManualCaptureState.Enabled,
                            cameraError = error
                        )
                    )
                } else if (current is GovernmentIdState.StartCaptureState) {
                    // The new CaptureState inherits StartCaptureState's backState, so going back
                    // from it leads where going back from StartCaptureState would.
                    this.state = GovernmentIdState.CaptureState(
                        current.currentPart,
                        current.capturedIds,
                        current.idConfig,
                        current.parts,
                        current.backState,
                        manualCaptureState = Screen.CameraScreen.ManualCaptureState.Enabled,
                        cameraError = error
                    )
                }
            }
        )
    }

    private fun continueCallback(
        context: RenderContext,
        input: Input,
        state: GovernmentIdState
    ): () -> Unit = {
        context.actionSink.send(
            action {
                // The flag comes from the props passed to this render, not from later props.
                val requiresExtraStep = input.captureOptions.requiresExtraStep
                val nextState = if (requiresExtraStep) {
                    // render builds this callback only for an InstructionsState, so the cast
                    // holds.
                    val currentPart = (state as GovernmentIdState.InstructionsState).currentPart
                    val capturedIds = state.capturedIds
                    val idConfig = state.idConfig
                    // requireNotNull throws IllegalArgumentException when an extra step is
                    // required but no step config was given.
                    val stepConfig = requireNotNull(input.extraStepConfig?.stepConfig)
                    val parts = state.parts
                    // The extra step keeps the render-time instructions state itself as its back
                    // state.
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
                    // Here the back state is previousState(), the state current when the action
                    // runs, so going back from the camera returns to these instructions.
                    GovernmentIdState.StartCaptureState(
                        (state as GovernmentIdState.InstructionsState).currentPart,
                        state.capturedIds,
                        state.parts,
                        previousState(),
                        state.idConfig
                    )
                }
                this.state = nextState
            }
        )
    }

    private fun workerResultAction(
        result: IdWorker.Success,
        state: GovernmentIdState,
        input: Input
    ) = action {
        // The render-time state is passed on, so only a ReviewState seen at render gets the
        // processed capture.
        this.state = updatedState(state, input, result.result)
    }

    private fun goBackCallback(
        context: RenderContext,
        input: Input
    ): () -> Unit = {
        goBack(context, this, input)
    }

    private fun cancelCallback(
        context: RenderContext
    ): () -> Unit = {
        cancel(context, this)
    }


    /**
     * Validates the entered details. Any missing field puts its error message on the state,
     * otherwise the details are submitted.
     */
    private fun onDetailsSubmitted(
        errorStrings: DetailsErrorStrings,
        context: RenderContext,
        state: GovernmentIdState.EnterDetails,
        props: Input,
    ): (EnteredDetails) -> Unit = { details ->
        val errors = mutableListOf<String>()
        if (details.name.isBlank()) {
            // isBlank also treats a name made only of whitespace as missing.
            errors.add(errorStrings.nameMissing)
        }
        if (details.birthdate == null) {
            errors.add(errorStrings.birthdateMissing)
        }
        if (details.idNumber == null) {
            errors.add(errorStrings.idNumberMissing)
        }
        if (errors.isEmpty()) {
            // Only complete details move on, to a Submit state whose back state is this
            // EnterDetails.
            context.actionSink.send(action { submitDetails(state, props, details) })
        } else {
            // The new list replaces any earlier field errors, so a fixed field loses its message
            // on the next submit.
            context.actionSink.send(action { this.state = state.copy(fieldErrors = errors) })
        }
    }

    private fun clearError(
        context: RenderContext,
        state: GovernmentIdState.ReviewSelectedImage,
    ): () -> Unit = {
        context.actionSink.send(action { this.state = state.copy(error = null) })
    }

    private fun onVerificationResult(
        result: VerificationResult,
        state: GovernmentIdState.Submit,
        props: Input,
    ) = action {
        when (result) {
            // A canceled verification resets the render-time Submit state so it is no longer
            // submitting and shows no error.
            VerificationResult.Canceled -> this.state = state.copy(error = null, isSubmitting = false)
            is VerificationResult.Error -> when (result.errorType) {
                ErrorType.AuthenticationError -> {
                    // Go back to the closest details entry state in the back stack
                    var candidate: GovernmentIdState? = this.state
                    while (candidate != null) {
                        if (candidate is GovernmentIdState.EnterDetails) {
                            this.state = candidate
                            break
                        }
                        candidate = candidate.backState
                    }
                }
                // Unknown errors reset the state the same way as a cancel, and any other error
                // type leaves it unchanged.
                ErrorType.Unknown -> this.state = state.copy(error = null, isSubmitting = false)
                else -> Unit
            }
            is VerificationResult.Success -> {
                // requireNotNull throws IllegalArgumentException when verification succeeds but
                // the props carry no verification config.
                val config = requireNotNull(props.verificationSettings?.config)
                this.state = (
                    GovernmentIdState.ReviewDetails(
                        state.currentPart,
                        state.capturedImages,
                        state.parts,
                        previousState(),
                        config,
                        state.selectedId,
                        IdData(result.type, result.number, result.expiration),
                        result.details,
                    )
                )
            }
        }
    }

    /**
     * Wraps any Output in an action, so callers can end the flow with a single send.
     */
    private fun emitOutput(output: Output) = action { setOutput(output) }

    /**
     * [idConfigs] are the kinds of id offered; with [verificationSettings] the user's details are
     * entered and checked after the capture.
     */
    class Input(
        val idConfigs: List<IdConfig>,
        val captureOptions: CaptureOptions,
        val extraStepConfig: ExtraStepConfig?,
        val settings: Settings,
        val verificationSettings: VerificationSettings?,
        val detailsErrorStrings: DetailsErrorStrings,
    ) {
        /**
         * Read by continueCallback to choose between the extra step and the camera.
         */
        class CaptureOptions(val requiresExtraStep: Boolean)

        /**
         * stepConfig may be null, but continueCallback requires it whenever an extra step is
         * needed.
         */
        class ExtraStepConfig(val stepConfig: StepConfig?)

        class StepConfig(val name: String)

        class Settings(val id: String?)

        /**
         * When present, nextState sends the flow to details entry after the last part; a Success
         * result also requires its config.
         */
        class VerificationSettings(val config: Config?) {
            class Config(val fields: List<String>)
        }
    }

    /**
     * Each Output ends the flow for the parent; Error carries the cause of a submission failure
     * that could not be recovered.
     */
    sealed class Output {
        object Canceled : Output()

        object Finished : Output()

        class Error(val cause: InternalErrorInfo) : Output()
    }

    /**
     * What is shown for each state; the views call back through these.
     */
    sealed class Screen {
        /**
         * The selection screen's onBack emits Canceled, since there is no earlier state to return
         * to.
         */
        class SelectScreen(
            val idConfigs: List<IdConfig>,
            val onSelect: (IdConfig) -> Unit,
            val onBack: () -> Unit,
            val onCancel: () -> Unit,
        ) : Screen()

        class InstructionsScreen(
            val part: IdConfig.IdPart,
            val error: String?,
            val onContinue: () -> Unit,
            val onBack: () -> Unit,
            val onCancel: () -> Unit,
        ) : Screen()

        /**
         * onCameraReady is set only while the camera starts, and onFilesSelected only once it is
         * capturing.
         */
        class CameraScreen(
            val part: IdConfig.IdPart,
            val manualCaptureState: ManualCaptureState,
            val onCameraReady: (() -> Unit)?,
            val onFilesSelected: ((List<String>) -> Unit)?,
            val onCameraError: (Throwable) -> Unit,
            val onBack: () -> Unit,
            val onCancel: () -> Unit,
        ) : Screen() {
            /**
             * Hidden, Enabled and Disabled describe the next, edit-photo and overlay controls used
             * by the top-level actions.
             */
            enum class ButtonState { Hidden, Enabled, Disabled }

            enum class ManualCaptureState { Disabled, Enabled }
        }

        /**
         * onAccept advances with nextState computed from the ReviewState this screen was built
         * from.
         */
        class ReviewScreen(
            val capturedId: CapturedId,
            val error: String?,
            val onAccept: () -> Unit,
            val onBack: () -> Unit,
            val onCancel: () -> Unit,
        ) : Screen()

        class DetailsScreen(
            val fieldErrors: List<String>,
            val onSubmit: (EnteredDetails) -> Unit,
            val onBack: () -> Unit,
            val onCancel: () -> Unit,
        ) : Screen()

        /**
         * Work in progress; while the captures are submitted [onSubmitted] takes the answer, and
         * [onVerificationResult] the check of entered details.
         */
        class ProgressScreen(
            val error: String?,
            val onSubmitted: ((SubmitWorker.Response) -> Unit)?,
            val onVerificationResult: ((VerificationResult) -> Unit)?,
            val onBack: () -> Unit,
            val onCancel: () -> Unit,
        ) : Screen()
    }

    /**
     * The snapshot is ignored, so every start, including a restart, begins at the selection state.
     */
    override fun initialState(props: Input, snapshot: Snapshot?): GovernmentIdState = GovernmentIdState.SelectState()

    /**
     * Nothing is saved for restore, which fits initialState's fresh start.
     */
    override fun snapshotState(state: GovernmentIdState): Snapshot? = null

    /**
     * onBack and onCancel are built once per render and shared by every screen that needs them.
     */
    override fun render(renderProps: Input, renderState: GovernmentIdState, context: RenderContext): Any {
        val onBack = goBackCallback(context, renderProps)
        val onCancel = cancelCallback(context)
        return when (renderState) {
            is GovernmentIdState.SelectState -> {
                // The side effect runs while the state stays a SelectState; with one id kind it
                // selects that kind, which moves to instructions and ends the effect.
                context.runningSideEffect("select_only_id") {
                    RenderScreenCoroutine(renderProps, this@GovernmentIdWorkflow, context, renderState)(this)
                }
                Screen.SelectScreen(
                    renderProps.idConfigs,
                    { SelectIdConfigAction(it, renderProps, this, context, renderState)() },
                    cancelOutputCallback(context.actionSink.contraMap { output: Output -> action { setOutput(output) } }),
                    cancelActionCallback(context),
                )
            }
            is GovernmentIdState.InstructionsState -> Screen.InstructionsScreen(
                renderState.currentPart,
                renderState.error,
                continueCallback(context, renderProps, renderState),
                // With a single kind of id the selection was never shown, so going back leaves.
                if (renderProps.idConfigs.size == 1) onCancel else backToSelectCallback(context),
                onCancel,
            )
            is GovernmentIdState.StartCaptureState -> Screen.CameraScreen(
                renderState.currentPart,
                Screen.CameraScreen.ManualCaptureState.Disabled,
                {
                    // The camera is ready, so capture starts with the CaptureState constructor's
                    // defaults for manual mode and error, and with StartCaptureState's back state.
                    context.actionSink.send(
                        action {
                            this.state = GovernmentIdState.CaptureState(
                                renderState.currentPart,
                                renderState.capturedIds,
                                renderState.idConfig,
                                renderState.parts,
                                renderState.backState,
                            )
                        }
                    )
                },
                null,
                cameraErrorCallback(context),
                onBack,
                onCancel,
            )
            is GovernmentIdState.CaptureState -> Screen.CameraScreen(
                renderState.currentPart,
                renderState.manualCaptureState,
                null,
                filesSelectedCallback(context, renderState),
                cameraErrorCallback(context),
                onBack,
                onCancel,
            )
            is GovernmentIdState.ReviewState -> Screen.ReviewScreen(
                renderState.capturedId,
                renderState.error,
                ResultHandler(renderState, this, context, renderProps).let { { it(emptyList()) } },
                onBack,
                onCancel,
            )
            is GovernmentIdState.EnterDetails -> Screen.DetailsScreen(
                renderState.fieldErrors,
                onDetailsSubmitted(renderProps.detailsErrorStrings, context, renderState, renderProps),
                onBack,
                onCancel,
            )
            is GovernmentIdState.Submit -> Screen.ProgressScreen(
                renderState.error,
                { response ->
                    context.actionSink.send(
                        if (response is SubmitWorker.Response.Error) submitErrorAction(response) else finishedAction()
                    )
                },
                { context.actionSink.send(onVerificationResult(it, renderState, renderProps)) },
                onBack,
                onCancel,
            )
            else -> Screen.ProgressScreen(null, null, null, onBack, onCancel)
        }
    }

    /** Goes back one state; with nowhere to go back to, the flow is canceled. */
    fun goBack(context: RenderContext, input: Input) = goBack(context, this, input)

    /**
     * Emits Canceled through an action.
     */
    fun cancel(context: RenderContext) = cancel(context, this)

    /** Starts the capture of the [side] part of [config], coming back to [state]. */
    fun captureState(state: GovernmentIdState, input: Input, config: IdConfig, side: Side) = action {
        // A side missing from the config gets a bare IdPart; since that part is not in
        // config.parts, nextState's indexOf then gives -1 and the next part becomes parts[0].
        val part = config.parts.firstOrNull { it.side == side } ?: IdConfig.IdPart(side)
        // The given state becomes the back state, and the captured ids carry over.
        this.state = GovernmentIdState.StartCaptureState(part, state.capturedIds, config.parts, state, config)
    }

    /** The state a result comes back to: the one the action runs in. */
    fun stateFor(action: GovernmentIdUpdater): GovernmentIdState = action.state

    /** The state to come back to from the next one: the current one, or with [includeCurrent] false the one before it. */
    private fun WorkflowAction<Input, GovernmentIdState, Output>.Updater.previousState(
        includeCurrent: Boolean = true
    ): GovernmentIdState? = if (includeCurrent) state else state.backState

    private fun captureSide(side: Side): CapturedId.Side = when (side) {
        // FrontOrBack is recorded as a front capture.
        Side.Front, Side.FrontOrBack -> CapturedId.Side.FRONT
        Side.Back -> CapturedId.Side.BACK
        Side.BarcodePdf417 -> CapturedId.Side.BARCODE_PDF417
        Side.PassportSignature -> CapturedId.Side.PASSPORT_SIGNATURE
    }

    /** A capture under review is replaced by its processed form; other states stay. */
    private fun updatedState(state: GovernmentIdState, input: Input, result: CapturedId): GovernmentIdState =
        (state as? GovernmentIdState.ReviewState)?.copy(capturedId = result) ?: state

    private fun WorkflowAction<Input, GovernmentIdState, Output>.Updater.submitDetails(
        state: GovernmentIdState.EnterDetails,
        props: Input,
        details: EnteredDetails,
    ) {
        // The EnterDetails state becomes the back state, which an authentication error later walks
        // back to.
        this.state = GovernmentIdState.Submit(
            state.currentPart,
            state.capturedImages,
            state.parts,
            state,
            state.selectedId,
            details,
        )
    }

    companion object {
        /** Starts capturing the parts of [idConfig], keeping [state] to come back to. */
        fun selectIdConfig(
            input: Input,
            workflow: GovernmentIdWorkflow,
            context: GovernmentIdRenderContext,
            state: GovernmentIdState,
            idConfig: IdConfig,
            skipInstructions: Boolean,
            retainCaptures: Boolean = true,
        ) {
            context.actionSink.send(
                workflow.action {
                    // Earlier captures are dropped when retainCaptures is false, as for a
                    // selection made by the user.
                    val capturedIds = if (retainCaptures) state.capturedIds else emptyList()
                    // first() throws NoSuchElementException when the config has no parts.
                    val part = idConfig.parts.first()
                    this.state = if (skipInstructions) {
                        GovernmentIdState.StartCaptureState(part, capturedIds, idConfig.parts, state, idConfig)
                    } else {
                        GovernmentIdState.InstructionsState(part, capturedIds, idConfig, idConfig.parts, state)
                    }
                }
            )
        }

        /**
         * After a capture was accepted: the next part's instructions, or once every part is
         * captured the details entry (when they are verified) or the submission.
         */
        fun nextState(state: GovernmentIdState, input: Input): GovernmentIdState {
            // Any state other than a ReviewState comes back unchanged.
            if (state !is GovernmentIdState.ReviewState) return state
            // The accepted capture is appended, so the ids accumulate one per part in capture
            // order.
            val capturedIds = state.capturedIds + state.capturedId
            // For parts [front, back], reviewing front gives index 0 and next is back; reviewing
            // back gives getOrNull(2), which is null, so the flow goes on to details or
            // submission.
            val next = state.parts.getOrNull(state.parts.indexOf(state.currentPart) + 1)
            return when {
                next != null ->
                    GovernmentIdState.InstructionsState(next, capturedIds, state.idConfig, state.parts, state)
                input.verificationSettings != null ->
                    GovernmentIdState.EnterDetails(state.currentPart, capturedIds, state.parts, state, state.idConfig)
                else ->
                    GovernmentIdState.Submit(state.currentPart, capturedIds, state.parts, state, state.idConfig, null)
            }
        }

        fun goBack(context: GovernmentIdRenderContext, workflow: GovernmentIdWorkflow, input: Input) {
            context.actionSink.send(
                workflow.action {
                    // The back state is read when the action runs; an empty chain turns going back
                    // into a cancel.
                    val back = state.backState
                    if (back != null) {
                        state = back
                    } else {
                        setOutput(Output.Canceled)
                    }
                }
            )
        }

        fun cancel(context: GovernmentIdRenderContext, workflow: GovernmentIdWorkflow) {
            // Emits Canceled in an action, unlike EmitDoneEvent, which sends straight to an output
            // sink.
            context.actionSink.send(workflow.action { setOutput(Output.Canceled) })
        }

        /** The next button waits for the autocapture, except on a passport's signature page. */
        fun initialNextButtonState(workflow: GovernmentIdWorkflow, input: Input, side: Side): Screen.CameraScreen.ButtonState =
            if (side == Side.PassportSignature) {
                // The signature page gets an enabled next button at once; on other sides it stays
                // hidden until EnableNextButtonAction shows it.
                Screen.CameraScreen.ButtonState.Enabled
            } else {
                Screen.CameraScreen.ButtonState.Hidden
            }

        fun editPhotoButtonState(
            workflow: GovernmentIdWorkflow,
            action: GovernmentIdUpdater,
            enabled: Boolean = true,
        ): Screen.CameraScreen.ButtonState =
            if (enabled) Screen.CameraScreen.ButtonState.Enabled else Screen.CameraScreen.ButtonState.Hidden
    }
}

internal typealias GovernmentIdInput = GovernmentIdWorkflow.Input

internal typealias GovernmentIdOutput = GovernmentIdWorkflow.Output

/**
 * Lets the top-level classes name the workflow's render context without repeating its type
 * parameters.
 */
internal typealias GovernmentIdRenderContext =
    StatefulWorkflow<GovernmentIdWorkflow.Input, GovernmentIdState, GovernmentIdWorkflow.Output, Any>.RenderContext

/**
 * The updater type that the callable actions receive as the target of their state and output
 * changes.
 */
internal typealias GovernmentIdUpdater =
    WorkflowAction<GovernmentIdWorkflow.Input, GovernmentIdState, GovernmentIdWorkflow.Output>.Updater

// Picks the only configured id automatically when there is nothing to choose from.
internal class RenderScreenCoroutine(
    private val input: GovernmentIdWorkflow.Input,
    private val workflow: GovernmentIdWorkflow,
    private val contextRef: GovernmentIdRenderContext,
    private val state: GovernmentIdState
) {
    /**
     * Runs inside runningSideEffect; with exactly one config it selects that config, showing
     * instructions and keeping the existing captures through the default retainCaptures.
     */
    suspend operator fun invoke(scope: CoroutineScope) {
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
    override fun invoke(results: List<String>) {
        contextRef.actionSink.send(
            workflow.action {
                // The state captured at construction, not the current one, decides the next step.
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
                // An error also advances through nextState, the same way an accepted result does.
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
        // Steps back one state, or cancels when there is none.
        GovernmentIdWorkflow.goBack(contextRef, workflow, input)
    }
}

internal class GoBackRef(
    private val contextRef: GovernmentIdRenderContext,
    private val workflow: GovernmentIdWorkflow,
    private val input: GovernmentIdWorkflow.Input
) : () -> Unit {
    override fun invoke() {
        // Delegates to the same companion goBack as GoBackAction.
        GovernmentIdWorkflow.goBack(contextRef, workflow, input)
    }
}

internal class EmitDoneEvent(
    private val sink: Sink<GovernmentIdWorkflow.Output>
) : () -> Unit {
    override fun invoke() {
        // Sends Canceled directly to the output sink, with no state change.
        sink.send(GovernmentIdWorkflow.Output.Canceled)
    }
}

internal class EmitCloseEvent(
    private val sink: Sink<GovernmentIdWorkflow.Output>
) : () -> Unit {
    override fun invoke() {
        // Sends the same Output.Canceled as EmitDoneEvent.
        sink.send(GovernmentIdWorkflow.Output.Canceled)
    }
}

internal object EmitResultAction : (GovernmentIdUpdater) -> Unit {
    override fun invoke(action: GovernmentIdUpdater) {
        // Applied as an action update, this ends the flow with Canceled.
        action.setOutput(GovernmentIdWorkflow.Output.Canceled)
    }
}

internal class ShowHiddenAction(
    private val state: GovernmentIdState
) : (GovernmentIdUpdater) -> Unit {
    override fun invoke(action: GovernmentIdUpdater) {
        // Only a Hidden overlay becomes Enabled; Disabled or Enabled overlays stay as they are,
        // and the cast throws for any other state.
        if ((state as GovernmentIdState.ReviewSelectedImage).overlayVisibility ==
            GovernmentIdWorkflow.Screen.CameraScreen.ButtonState.Hidden
        ) {
            action.state = state.copy(
                overlayVisibility = GovernmentIdWorkflow.Screen.CameraScreen.ButtonState.Enabled
            )
        }
    }
}

internal object ClearErrorAction : (GovernmentIdUpdater) -> Unit {
    override fun invoke(action: GovernmentIdUpdater) {
        val currentState = action.state
        // Reads the state current at update time, and only states implementing
        // PermissionRequestable are marked as having requested permission.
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
        // Wraps ClearErrorAction in a workflow action and sends it.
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
        // The single-id check matches the one that decides the back button in render.
        if (input.idConfigs.size == 1) {
            GovernmentIdWorkflow.goBack(contextRef, workflow, input)
        } else {
            contextRef.actionSink.send(
                workflow.action {
                    // The copy comes from the state captured at construction, and the cast throws
                    // unless it is ShowInstructions.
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
        // Moves from PrepareCapture to waiting for autocapture with the same part, uploads, index
        // and back state.
        action.state = GovernmentIdState.WaitForAutocapture(
            (state as GovernmentIdState.PrepareCapture).currentPart,
            state.uploadingIds,
            state.partIndex,
            GovernmentIdWorkflow.initialNextButtonState(
                workflow,
                input,
                state.currentPart.side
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
        // Sends UpdateStateAction, which disables the next button.
        contextRef.actionSink.send(workflow.action(update = UpdateStateAction(state)))
    }
}

internal class UpdateStateAction(
    private val state: GovernmentIdState
) : (GovernmentIdUpdater) -> Unit {
    override fun invoke(action: GovernmentIdUpdater) {
        // The cast throws unless the state captured at construction is WaitForAutocapture.
        action.state = (state as GovernmentIdState.WaitForAutocapture).copy(
            nextButtonState = GovernmentIdWorkflow.Screen.CameraScreen.ButtonState.Disabled
        )
    }
}

internal class ResetStateAction(
    private val state: GovernmentIdState
) : (GovernmentIdUpdater) -> Unit {
    override fun invoke(action: GovernmentIdUpdater) {
        // Clears the error on the state captured at construction; the cast throws for any other
        // state type.
        action.state = (state as GovernmentIdState.PrepareCapture).copy(error = null)
    }
}

internal class SendResetStateAction(
    private val contextRef: GovernmentIdRenderContext,
    private val workflow: GovernmentIdWorkflow,
    private val state: GovernmentIdState
) : () -> Unit {
    override fun invoke() {
        // Wraps ResetStateAction in a workflow action and sends it.
        contextRef.actionSink.send(workflow.action(update = ResetStateAction(state)))
    }
}

internal class ReviewCaptureAction(
    private val state: GovernmentIdState,
    private val output: CaptureWorkflow.Output,
    private val workflow: GovernmentIdWorkflow
) : (GovernmentIdUpdater) -> Unit {
    override fun invoke(action: GovernmentIdUpdater) {
        // The uploading ids come from the state current at update time, while part, index and back
        // state come from the captured WaitForAutocapture.
        action.state = GovernmentIdState.ReviewCapturedImage(
            (state as GovernmentIdState.WaitForAutocapture).currentPart,
            action.state.uploadingIds,
            state.partIndex,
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
        // Only a Hidden next button becomes Enabled, so a Disabled one stays disabled.
        if ((state as GovernmentIdState.WaitForAutocapture).nextButtonState ==
            GovernmentIdWorkflow.Screen.CameraScreen.ButtonState.Hidden
        ) {
            action.state = state.copy(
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
        // Selecting from the list shows instructions and drops captures from an earlier selection.
        GovernmentIdWorkflow.selectIdConfig(input, workflow, contextRef, state, idConfig, false, false)
    }
}
