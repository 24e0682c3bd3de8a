/*
 * Drives SelfieWorkflow through renderWorkflowIn on a TestScope whose unconfined dispatcher
 * applies each screen callback before the next rendering is read. screen() returns the latest
 * rendering, and casting it to the expected SelfieScreen type fails the test if the workflow is on
 * another screen. Outputs are collected into a list, and virtual time is advanced with
 * advanceUntilIdle so the capture countdown can run out without real waiting. The first test
 * covers a refused camera permission, a retry, a face-detection failure and a manual capture. The
 * second captures two poses, the second one automatically after a face is found.
 */
package app.selfie

import app.permissions.PermissionRequestWorkflow
import app.permissions.PermissionStatus
import com.squareup.workflow1.renderWorkflowIn
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.test.TestScope
import kotlinx.coroutines.test.UnconfinedTestDispatcher
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class SelfieWorkflowTest {

    @Test
    fun instructionsPermissionCountdownAndCaptureFinishWithTheSelfie() {
        // Coroutines start eagerly on the unconfined dispatcher, while delays only pass when the
        // test scheduler's virtual clock is advanced.
        val scope = TestScope(UnconfinedTestDispatcher())
        val outputs = mutableListOf<SelfieWorkflow.Output>()
        // The Input lists the poses to capture, here only CENTER, so one capture finishes the
        // workflow.
        val renderings = renderWorkflowIn(
            SelfieWorkflow(), scope, MutableStateFlow(SelfieWorkflow.Input(listOf(SelfieImage.Pose.CENTER)))
        ) { outputs += it }
        // Reads renderings.value on every call, because each action produces a new rendering and a
        // stored one would be stale.
        fun screen() = renderings.value.rendering

        (screen() as SelfieScreen.Instructions).onStart!!()
        val asking = screen() as SelfieScreen.Instructions
        // While permission is being requested the Instructions screen has no onStart, so start
        // cannot be triggered twice.
        assertNull(asking.onStart)
        // a rejection returns to the instructions, ready to start again
        asking.onPermissionResult(permission(PermissionStatus.PermissionRejected))
        (screen() as SelfieScreen.Instructions).onStart!!()
        (screen() as SelfieScreen.Instructions).onPermissionResult(permission(PermissionStatus.PermissionGranted))

        val camera = screen() as SelfieScreen.Camera
        // No countdown runs until the camera reports it is ready.
        assertNull(camera.countDown)
        camera.onCameraReady!!()
        val countdown = screen() as SelfieScreen.Camera
        // The countdown starts at 3 once the camera is ready.
        assertEquals(3, countdown.countDown)
        countdown.onFaceDetection!!(FaceDetectionWorker.Result.Failed(FaceDetectionStatus.NoFaceFound))
        // A failed detection is shown on the screen as its status but does not stop the countdown,
        // which the clock advance below runs to the capture.
        assertEquals(FaceDetectionStatus.NoFaceFound, (screen() as SelfieScreen.Camera).faceDetectionStatus)

        // the countdown ticks down to the capture by itself
        scope.testScheduler.advanceUntilIdle()
        (screen() as SelfieScreen.Camera).onCameraReady!!()
        (screen() as SelfieScreen.Camera).onCapture!!("/tmp/selfie.jpg")
        // single() also asserts that exactly one output was emitted.
        val finished = outputs.single() as SelfieWorkflow.Output.Finished
        // A capture reached through the countdown is recorded with the MANUAL source.
        assertEquals(
            listOf(SelfieImage("/tmp/selfie.jpg", SelfieImage.Pose.CENTER, SelfieImage.Source.MANUAL)),
            finished.selfies
        )
        // Cancelling the scope stops the workflow runtime's coroutines when the test ends.
        scope.cancel()
    }

    @Test
    fun aFoundFaceIsCapturedAndKeepsTheEarlierPoses() {
        val scope = TestScope(UnconfinedTestDispatcher())
        val outputs = mutableListOf<SelfieWorkflow.Output>()
        val renderings = renderWorkflowIn(
            SelfieWorkflow(), scope,
            MutableStateFlow(SelfieWorkflow.Input(listOf(SelfieImage.Pose.CENTER, SelfieImage.Pose.LEFT)))
        ) { outputs += it }
        fun screen() = renderings.value.rendering

        (screen() as SelfieScreen.Instructions).onStart!!()
        (screen() as SelfieScreen.Instructions).onPermissionResult(permission(PermissionStatus.PermissionGranted))
        (screen() as SelfieScreen.Camera).onCameraReady!!()
        // Runs the first pose's countdown through to its capture.
        scope.testScheduler.advanceUntilIdle()
        (screen() as SelfieScreen.Camera).onCameraReady!!()
        (screen() as SelfieScreen.Camera).onCapture!!("/tmp/center.jpg")
        (screen() as SelfieScreen.PoseHint).onContinue()
        (screen() as SelfieScreen.Camera).onCameraReady!!()
        (screen() as SelfieScreen.Camera).onFaceDetection!!(FaceDetectionWorker.Result.FaceFound)
        (screen() as SelfieScreen.Camera).onCapture!!("/tmp/left.jpg")

        // The finished output still holds the CENTER image taken earlier, listed in pose order
        // before the LEFT one.
        assertEquals(
            listOf(
                SelfieImage("/tmp/center.jpg", SelfieImage.Pose.CENTER, SelfieImage.Source.MANUAL),
                SelfieImage("/tmp/left.jpg", SelfieImage.Pose.LEFT, SelfieImage.Source.AUTO),
            ),
            (outputs.single() as SelfieWorkflow.Output.Finished).selfies
        )
        scope.cancel()
    }

    /**
     * Wraps a status for the camera permission in the output the permission workflow would emit.
     */
    private fun permission(status: PermissionStatus) =
        PermissionRequestWorkflow.Output(PermissionRequestWorkflow.PermissionState("android.permission.CAMERA", status))
}
