/*
 * Drives the government id workflow through its renderings under Robolectric, calling each
 * screen's callbacks as a user would and checking the next screen. The tests cover choosing an id
 * kind and going back, the switch to manual capture when the camera fails, and a two-sided capture
 * whose submit fails on the network and is retried. They also check entered details against a
 * verification that first rejects them.
 */
package app.camera

import android.app.Application
import app.camera.GovernmentIdWorkflow.Screen
import com.jalrador.sdk2.inquiry.network.InternalErrorInfo
import com.jalrilix.android.R
import com.squareup.workflow1.renderWorkflowIn
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.MutableStateFlow
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import submit.SubmitWorker
import verification.VerificationResult

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class GovernmentIdWorkflowTest {

    @Test
    fun capturesEachPartAndSubmitsAgainAfterANetworkError() {
        val front = IdConfig.IdPart(Side.Front)
        val back = IdConfig.IdPart(Side.Back)
        // Two kinds of id are offered, so the flow opens on the selection screen. The licence has
        // two parts, front then back.
        val licence = IdConfig("dl", listOf(front, back))
        val input = GovernmentIdWorkflow.Input(
            listOf(licence, IdConfig("pp", listOf(front))),
            GovernmentIdWorkflow.Input.CaptureOptions(requiresExtraStep = false),
            null,
            GovernmentIdWorkflow.Input.Settings("gov-id"),
            null,
            DetailsErrorStrings("name", "birthdate", "number"),
        )
        val context = RuntimeEnvironment.getApplication()
        // Unconfined runs each workflow action inside the call that triggers it, so screen() shows
        // the new rendering right after every callback.
        val scope = CoroutineScope(Dispatchers.Unconfined)
        val outputs = mutableListOf<GovernmentIdWorkflow.Output>()
        // Outputs are collected for the final check, and the input never changes during the test.
        val renderings = renderWorkflowIn(GovernmentIdWorkflow(context), scope, MutableStateFlow(input)) { outputs += it }
        fun screen() = renderings.value.rendering
        // Goes through one part's instructions and camera with the camera working, then picks the
        // given file.
        fun capture(path: String) {
            (screen() as Screen.InstructionsScreen).onContinue()
            (screen() as Screen.CameraScreen).onCameraReady!!()
            (screen() as Screen.CameraScreen).onFilesSelected!!(listOf(path))
        }

        (screen() as Screen.SelectScreen).onSelect(licence)
        (screen() as Screen.InstructionsScreen).onBack()
        (screen() as Screen.SelectScreen).onSelect(licence)
        // Selecting again after going back starts over at the first part.
        assertEquals(front, (screen() as Screen.InstructionsScreen).part)
        (screen() as Screen.InstructionsScreen).onContinue()
        (screen() as Screen.CameraScreen).onCameraReady!!()
        (screen() as Screen.CameraScreen).onCameraError(IllegalStateException("no autofocus"))
        // A camera error after the camera reported ready still switches to manual capture.
        assertEquals(Screen.CameraScreen.ManualCaptureState.Enabled, (screen() as Screen.CameraScreen).manualCaptureState)
        (screen() as Screen.CameraScreen).onFilesSelected!!(listOf("/tmp/front.jpg"))
        // A manually picked file becomes a one-frame front capture, tagged with the chosen id's
        // class and the MANUAL method.
        assertEquals(
            CapturedId(listOf(Frame("/tmp/front.jpg")), CapturedId.Side.FRONT, "dl", CapturedId.CaptureMethod.MANUAL),
            (screen() as Screen.ReviewScreen).capturedId
        )
        (screen() as Screen.ReviewScreen).onAccept()
        // Accepting the front moves on to the back's instructions rather than submitting.
        assertEquals(back, (screen() as Screen.InstructionsScreen).part)
        capture("/tmp/back.jpg")
        (screen() as Screen.ReviewScreen).onAccept()

        // A recoverable network error is fed in as the submit result.
        val network = InternalErrorInfo.NetworkErrorInfo("timeout", isRecoverable = true)
        (screen() as Screen.ProgressScreen).onSubmitted!!(SubmitWorker.Response.Error(network))
        // The failed submit returns to the review screen with the network error text, and
        // accepting there submits again.
        val retry = screen() as Screen.ReviewScreen
        assertEquals(context.getString(R.string.network_connection_error), retry.error)
        retry.onAccept()
        (screen() as Screen.ProgressScreen).onSubmitted!!(SubmitWorker.Response.Success)
        // Finished is emitted exactly once, and only after the second, successful submit.
        assertEquals(listOf(GovernmentIdWorkflow.Output.Finished), outputs)
        scope.cancel()
    }

    @Test
    fun aCameraThatFailsToStartOffersManualCapture() {
        val front = IdConfig.IdPart(Side.Front)
        // With a single kind of id, the flow skips selection and starts at that id's instructions.
        val passport = IdConfig("pp", listOf(front))
        val input = GovernmentIdWorkflow.Input(
            listOf(passport),
            GovernmentIdWorkflow.Input.CaptureOptions(requiresExtraStep = false),
            null,
            GovernmentIdWorkflow.Input.Settings("gov-id"),
            null,
            DetailsErrorStrings("name", "birthdate", "number"),
        )
        val scope = CoroutineScope(Dispatchers.Unconfined)
        val renderings = renderWorkflowIn(
            GovernmentIdWorkflow(RuntimeEnvironment.getApplication()), scope, MutableStateFlow(input)
        ) {}
        fun screen() = renderings.value.rendering

        (screen() as Screen.InstructionsScreen).onContinue()
        (screen() as Screen.CameraScreen).onCameraError(IllegalStateException("no camera"))
        // A camera error before the camera ever reported ready also enables manual capture.
        val camera = screen() as Screen.CameraScreen
        assertEquals(Screen.CameraScreen.ManualCaptureState.Enabled, camera.manualCaptureState)
        camera.onFilesSelected!!(listOf("/tmp/page.jpg"))
        assertEquals(
            CapturedId(listOf(Frame("/tmp/page.jpg")), CapturedId.Side.FRONT, "pp", CapturedId.CaptureMethod.MANUAL),
            (screen() as Screen.ReviewScreen).capturedId
        )
        scope.cancel()
    }

    @Test
    fun enteredDetailsAreCheckedAndARejectedVerificationReturnsToThem() {
        val front = IdConfig.IdPart(Side.Front)
        val passport = IdConfig("pp", listOf(front))
        // Verification settings make the flow ask for the id's details after review.
        val input = GovernmentIdWorkflow.Input(
            listOf(passport),
            GovernmentIdWorkflow.Input.CaptureOptions(requiresExtraStep = false),
            null,
            GovernmentIdWorkflow.Input.Settings("gov-id"),
            GovernmentIdWorkflow.Input.VerificationSettings(GovernmentIdWorkflow.Input.VerificationSettings.Config(listOf("name"))),
            DetailsErrorStrings("name", "birthdate", "number"),
        )
        val scope = CoroutineScope(Dispatchers.Unconfined)
        val renderings = renderWorkflowIn(
            GovernmentIdWorkflow(RuntimeEnvironment.getApplication()), scope, MutableStateFlow(input)
        ) {}
        fun screen() = renderings.value.rendering

        // a single kind of id is chosen without asking
        (screen() as Screen.InstructionsScreen).onContinue()
        (screen() as Screen.CameraScreen).onCameraReady!!()
        (screen() as Screen.CameraScreen).onFilesSelected!!(listOf("/tmp/page.jpg"))
        (screen() as Screen.ReviewScreen).onAccept()

        (screen() as Screen.DetailsScreen).onSubmit(EnteredDetails(" ", null, "X1"))
        // A blank name and a missing birthdate each give an error, taken from the first two
        // strings of DetailsErrorStrings. The number is accepted.
        assertEquals(listOf("name", "birthdate"), (screen() as Screen.DetailsScreen).fieldErrors)
        (screen() as Screen.DetailsScreen).onSubmit(EnteredDetails("Ada", "1990-01-01", "X1"))

        val submitting = screen() as Screen.ProgressScreen
        // A rejected authentication sends the user back to the details screen to enter them again.
        submitting.onVerificationResult!!(VerificationResult.Error(VerificationResult.ErrorType.AuthenticationError))
        assertTrue(screen() is Screen.DetailsScreen)
        (screen() as Screen.DetailsScreen).onSubmit(EnteredDetails("Ada", "1990-01-01", "X1"))
        (screen() as Screen.ProgressScreen).onVerificationResult!!(
            VerificationResult.Success("passport", "X1", "2030-01-01", mapOf("name" to "Ada"))
        )
        // After a successful verification, the flow still shows progress but no longer takes a
        // verification result.
        val reviewing = screen() as Screen.ProgressScreen
        assertEquals(null, reviewing.onVerificationResult)
        scope.cancel()
    }
}
