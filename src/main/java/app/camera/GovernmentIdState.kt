/*
 * Models each step of the government id flow as an immutable data class under one sealed base, so
 * the flow moves on by building a new state, such as the copy that withErrorMessage returns,
 * rather than by changing one. Every state carries backState, a link to another state that may be
 * null, so the states form a chain. The base gives empty capturedIds and uploadingIds and a
 * withErrorMessage that returns the state itself, and subclasses that hold those lists or an error
 * field override them. Several states are declared next to the sealed class rather than inside it,
 * and they are still its subclasses.
 */
package app.camera

import app.camera.GovernmentIdWorkflow.Screen.CameraScreen.ButtonState
import app.camera.GovernmentIdWorkflow.Screen.CameraScreen.ManualCaptureState
import android.net.Uri
import id.IdData

/**
 * Where the government id flow stands. [backState] is where going back leads.
 */
internal sealed class GovernmentIdState {
    /**
     * Only SelectState gives this a default (null); every other state must be handed one when it
     * is built, even if that value is null.
     */
    abstract val backState: GovernmentIdState?
    open val capturedIds: List<CapturedId> get() = emptyList()
    /**
     * Overridden by PrepareCapture, WaitForAutocapture, ReviewCapturedImage and
     * ReviewSelectedImage; those states leave capturedIds empty, and the capture states leave this
     * empty.
     */
    open val uploadingIds: List<CapturedId> get() = emptyList()

    /** This state showing [message]; states that show no message stay as they are. */
    open fun withErrorMessage(message: String): GovernmentIdState = this

    /** The user chooses the kind of id. */
    data class SelectState(override val backState: GovernmentIdState? = null) : GovernmentIdState()

    data class InstructionsState(
        val currentPart: IdConfig.IdPart,
        override val capturedIds: List<CapturedId>,
        val idConfig: IdConfig,
        val parts: List<IdConfig.IdPart>,
        override val backState: GovernmentIdState?,
        val error: String? = null,
    ) : GovernmentIdState() {
        /**
         * The copy keeps every other field, and a second call replaces the earlier message rather
         * than adding to it.
         */
        override fun withErrorMessage(message: String) = copy(error = message)
    }

    data class ShowInstructions(
        val loadingOverlay: String?,
        val resultsVisibility: Boolean,
        override val backState: GovernmentIdState?,
    ) : GovernmentIdState()

    data class ExtraStepState(
        val currentPart: IdConfig.IdPart,
        override val capturedIds: List<CapturedId>,
        val parts: List<IdConfig.IdPart>,
        override val backState: GovernmentIdState?,
        val stepConfig: GovernmentIdWorkflow.Input.StepConfig,
        val idConfig: IdConfig,
        val error: String?,
    ) : GovernmentIdState() {
        override fun withErrorMessage(message: String) = copy(error = message)
    }

    data class StartCaptureState(
        val currentPart: IdConfig.IdPart,
        override val capturedIds: List<CapturedId>,
        val parts: List<IdConfig.IdPart>,
        override val backState: GovernmentIdState?,
        val idConfig: IdConfig,
    ) : GovernmentIdState()

    data class CaptureState(
        val currentPart: IdConfig.IdPart,
        override val capturedIds: List<CapturedId>,
        val idConfig: IdConfig,
        val parts: List<IdConfig.IdPart>,
        override val backState: GovernmentIdState?,
        val manualCaptureState: ManualCaptureState = ManualCaptureState.Disabled,
        val cameraError: Throwable? = null,
        val permissionRequested: Boolean = false,
    ) : GovernmentIdState(), PermissionRequestable {
        /**
         * Satisfies PermissionRequestable, so code holding only that interface can set the flag
         * and still get a GovernmentIdState back.
         */
        override fun withPermissionRequested(requested: Boolean) = copy(permissionRequested = requested)
    }

    data class PrepareCapture(
        val currentPart: IdConfig.IdPart,
        override val uploadingIds: List<CapturedId>,
        val partIndex: Int,
        override val backState: GovernmentIdState?,
        val error: String? = null,
    ) : GovernmentIdState() {
        override fun withErrorMessage(message: String) = copy(error = message)
    }

    data class WaitForAutocapture(
        val currentPart: IdConfig.IdPart,
        override val uploadingIds: List<CapturedId>,
        val partIndex: Int,
        val nextButtonState: ButtonState,
        override val backState: GovernmentIdState?,
        val editPhotoButtonState: ButtonState,
    ) : GovernmentIdState()

    data class ReviewCapturedImage(
        val currentPart: IdConfig.IdPart,
        override val uploadingIds: List<CapturedId>,
        val partIndex: Int,
        val capture: CapturedId,
        override val backState: GovernmentIdState?,
        val editPhotoButtonState: ButtonState,
    ) : GovernmentIdState()

    data class ReviewSelectedImage(
        val currentPart: IdConfig.IdPart,
        override val uploadingIds: List<CapturedId>,
        val overlayVisibility: ButtonState,
        override val backState: GovernmentIdState?,
        val error: String? = null,
    ) : GovernmentIdState() {
        override fun withErrorMessage(message: String) = copy(error = message)
    }

    data class ReviewState(
        val currentPart: IdConfig.IdPart,
        override val capturedIds: List<CapturedId>,
        val idConfig: IdConfig,
        val capturedId: CapturedId,
        val parts: List<IdConfig.IdPart>,
        override val backState: GovernmentIdState?,
        val error: String? = null,
    ) : GovernmentIdState() {
        override fun withErrorMessage(message: String) = copy(error = message)
    }

    /**
     * fieldErrors is a list of messages that starts empty; this state does not override
     * withErrorMessage, so a call on it returns it unchanged and the list is left as it is.
     */
    data class EnterDetails(
        val currentPart: IdConfig.IdPart,
        val capturedImages: List<CapturedId>,
        val parts: List<IdConfig.IdPart>,
        override val backState: GovernmentIdState?,
        val selectedId: IdConfig,
        val fieldErrors: List<String> = emptyList(),
    ) : GovernmentIdState()

    data class Submit(
        val currentPart: IdConfig.IdPart,
        val capturedImages: List<CapturedId>,
        val parts: List<IdConfig.IdPart>,
        override val backState: GovernmentIdState?,
        val selectedId: IdConfig,
        val details: EnteredDetails?,
        val error: String? = null,
        val isSubmitting: Boolean = true,
    ) : GovernmentIdState() {
        /**
         * Lets code that reads capturedIds through the base type see the images this state
         * submits, instead of the base's empty list.
         */
        override val capturedIds get() = capturedImages

        /**
         * isSubmitting starts true, so setting an error also sets it to false; after a failed
         * submit the state holds the message and no longer counts as submitting.
         */
        override fun withErrorMessage(message: String) = copy(error = message, isSubmitting = false)
    }

    data class ReviewDetails(
        val currentPart: IdConfig.IdPart,
        val capturedImages: List<CapturedId>,
        val parts: List<IdConfig.IdPart>,
        override val backState: GovernmentIdState?,
        val config: GovernmentIdWorkflow.Input.VerificationSettings.Config,
        val selectedId: IdConfig,
        val idData: IdData,
        val details: Map<String, String>,
    ) : GovernmentIdState()
}

/** The camera preview of [currentSide]; [lastCaptured] until it is cleared. */
internal data class PreviewState(
    val currentConfig: IdConfig,
    val currentSide: Side,
    val lastCaptured: CapturedId?,
    override val backState: GovernmentIdState?,
) : GovernmentIdState()

/** An error shown with a button that may be hidden at first. */
internal data class ErrorState(
    val error: String?,
    val buttonVisibility: ButtonState,
    override val backState: GovernmentIdState?,
) : GovernmentIdState() {
    /**
     * ErrorState overrides withErrorMessage with a copy, so a new message replaces the old one and
     * buttonVisibility stays as it was.
     */
    override fun withErrorMessage(message: String) = copy(error = message)
}

/** A barcode scan; [permissionCheck] while the camera permission is checked. */
internal data class ScanState(
    val permissionCheck: Boolean,
    override val backState: GovernmentIdState?,
) : GovernmentIdState() {
    /**
     * Unlike CaptureState, this is not the PermissionRequestable method; it returns a copy with
     * only the flag changed, and backState is kept.
     */
    fun withPermissionCheck(permissionCheck: Boolean) = copy(permissionCheck = permissionCheck)
}

internal data class SessionState(
    val reviewing: Boolean,
    override val backState: GovernmentIdState?,
) : GovernmentIdState()

internal data class SummaryState(
    val isCapturing: Boolean,
    override val backState: GovernmentIdState?,
) : GovernmentIdState()

/** The images taken of [capturePart], stored at [imageUris]. */
internal data class CapturedImagesState(
    val capturePart: IdConfig.IdPart,
    val captures: List<CapturedId>,
    val imageUris: ImageUris,
    override val backState: GovernmentIdState?,
) : GovernmentIdState() {
    /**
     * Holds three Uris named in the same way as CaptureResult's three files: primary, secondary
     * and tertiary.
     */
    data class ImageUris(val primaryUri: Uri, val secondaryUri: Uri, val tertiaryUri: Uri)
}

internal data class ResultState(
    val capturePart: IdConfig.IdPart,
    val captures: List<CapturedId>,
    override val backState: GovernmentIdState?,
    val captureResult: CaptureResult,
) : GovernmentIdState()
