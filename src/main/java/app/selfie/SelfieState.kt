package app.selfie

/**
 * Where the selfie flow stands. [SelfieImage.Pose]s still to be taken are kept in order, the
 * current one first.
 */
sealed class SelfieState {

    /** The instructions; [cameraPermissionRequested] once the user pressed start. */
    data class ShowInstructions(val cameraPermissionRequested: Boolean = false) : SelfieState()

    /** The camera was allowed and is starting. */
    class WaitForCameraFeed : SelfieState()

    data class CountdownToCapture(
        val countDown: Int,
        val poses: List<SelfieImage.Pose>,
        val faceDetectionStatus: FaceDetectionStatus?,
        val startCaptureTimestamp: Long,
    ) : SelfieState()

    /** The camera shows the current pose; the capture starts from here. */
    data class Capture(
        val selfies: List<SelfieImage> = emptyList(),
        val poses: List<SelfieImage.Pose>,
        val faceDetectionStatus: FaceDetectionStatus? = null,
        val startCaptureTimestamp: Long,
        val faceDetectionEnabled: Boolean = true,
    ) : SelfieState()

    /** The capture of the current pose runs; [detecting] while a face is looked for. */
    data class StartCapture(
        val selfies: List<SelfieImage>,
        val poses: List<SelfieImage.Pose>,
        val startCaptureTimestamp: Long,
        val detecting: Boolean,
        val faceDetectionEnabled: Boolean,
        val faceDetectionStatus: FaceDetectionStatus? = null,
    ) : SelfieState()

    /** A face was found in the current pose; its picture is taken next. */
    data class FaceDetected(
        val poses: List<SelfieImage.Pose>,
        val startCaptureTimestamp: Long,
        val selfies: List<SelfieImage>,
    ) : SelfieState()

    /** Tells the user which pose comes next. */
    data class ShowPoseHint(
        val selfies: List<SelfieImage>,
        val poses: List<SelfieImage.Pose>,
        val faceDetectionEnabled: Boolean,
    ) : SelfieState()

    /** Every pose was taken. */
    data class Done(val selfies: List<SelfieImage>) : SelfieState()
}

/** Ticks of the countdown before a capture. */
internal const val COUNTDOWN = 3

/**
 * After [image] was taken for the current pose: the hint for the next pose, or [SelfieState.Done]
 * when none is left.
 */
internal fun stateAfterCapture(startCapture: SelfieState.StartCapture, image: SelfieImage): SelfieState {
    val selfies = startCapture.selfies + image
    val poses = startCapture.poses.drop(1)
    return if (poses.isEmpty()) {
        SelfieState.Done(selfies)
    } else {
        SelfieState.ShowPoseHint(selfies, poses, startCapture.faceDetectionEnabled)
    }
}
