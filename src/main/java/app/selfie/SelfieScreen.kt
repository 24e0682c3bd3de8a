package app.selfie

import app.permissions.PermissionRequestWorkflow

/**
 * What [SelfieWorkflow] renders for each state; the views call back through these.
 */
sealed class SelfieScreen {

    /** When [onStart] is null the camera permission is being asked for, and its result goes to [onPermissionResult]. */
    class Instructions(
        val onStart: (() -> Unit)?,
        val onBack: () -> Unit,
        val onCancel: () -> Unit,
        val onPermissionResult: (PermissionRequestWorkflow.Output) -> Unit,
    ) : SelfieScreen()

    class Camera(
        val countDown: Int?,
        val faceDetectionStatus: FaceDetectionStatus?,
        val onCameraReady: (() -> Unit)?,
        val onFaceDetection: ((FaceDetectionWorker.Result) -> Unit)?,
        val onCapture: ((String) -> Unit)?,
        val onCameraError: (Throwable) -> Unit,
        val onCancel: () -> Unit,
    ) : SelfieScreen()

    class PoseHint(val pose: SelfieImage.Pose, val onContinue: () -> Unit, val onCancel: () -> Unit) : SelfieScreen()

    /** All poses were taken and are handed on. */
    object Submitting : SelfieScreen()
}
