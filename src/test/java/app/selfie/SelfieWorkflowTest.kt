package app.selfie

import app.permissions.PermissionRequestWorkflow
import app.permissions.PermissionStatus
import com.squareup.workflow1.renderWorkflowIn
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.MutableStateFlow
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class SelfieWorkflowTest {

    @Test
    fun instructionsPermissionAndCameraLeadToTheCountdown() {
        val scope = CoroutineScope(Dispatchers.Unconfined)
        val outputs = mutableListOf<SelfieWorkflow.Output>()
        val renderings = renderWorkflowIn(
            SelfieWorkflow(), scope, MutableStateFlow(SelfieWorkflow.Input(listOf(SelfieImage.Pose.CENTER)))
        ) { outputs += it }
        fun screen() = renderings.value.rendering

        (screen() as SelfieScreen.Instructions).onStart!!()
        val asking = screen() as SelfieScreen.Instructions
        assertNull(asking.onStart)
        // a rejection returns to the instructions, ready to start again
        asking.onPermissionResult(permission(PermissionStatus.PermissionRejected))
        (screen() as SelfieScreen.Instructions).onStart!!()
        (screen() as SelfieScreen.Instructions).onPermissionResult(permission(PermissionStatus.PermissionGranted))

        val camera = screen() as SelfieScreen.Camera
        assertNull(camera.countDown)
        camera.onCameraReady!!()
        val countdown = screen() as SelfieScreen.Camera
        assertEquals(3, countdown.countDown)
        countdown.onFaceDetection!!(FaceDetectionWorker.Result.Failed(FaceDetectionStatus.NoFaceFound))
        assertEquals(FaceDetectionStatus.NoFaceFound, (screen() as SelfieScreen.Camera).faceDetectionStatus)

        (screen() as SelfieScreen.Camera).onCameraError(IllegalStateException("no camera"))
        assertTrue(outputs.single() is SelfieWorkflow.Output.Error)
        scope.cancel()
    }

    private fun permission(status: PermissionStatus) =
        PermissionRequestWorkflow.Output(PermissionRequestWorkflow.PermissionState("android.permission.CAMERA", status))
}
