/*
 * Drives DocumentWorkflow through the workflow runtime under Robolectric and checks its
 * DocumentScreen renderings and its outputs. Each test collects outputs from the output callback
 * into a list, calls one of the screen's event handlers, and then reads the current screen from
 * renderings.value. The first test expects dismissing the error to cause a new render pass with no
 * output, and closing to emit Canceled. The second uses a fake DocumentService whose first create
 * fails with a recoverable network error. It expects a picked file to end up as the uploaded
 * remote file, and submitting to emit Finished.
 */
package document.steps

import android.app.Application
import com.jalrador.sdk2.inquiry.network.InternalErrorInfo
import com.squareup.workflow1.renderWorkflowIn
import ed.DocumentCreateWorker
import ed.DocumentSubmitWorker
import ed.UploadWorker
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.MutableStateFlow
import od.FilePicker
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DocumentWorkflowTest {

    @Test
    fun dismissingTheErrorRendersAgainAndClosingCancels() {
        val context = RuntimeEnvironment.getApplication()
        // Unconfined runs the work on the calling thread until its first real suspension, and the
        // fake service never suspends, so each event's effects show in renderings.value as soon as
        // the handler call returns.
        val scope = CoroutineScope(Dispatchers.Unconfined)
        val outputs = mutableListOf<DocumentWorkflow.Output>()
        val renderings = renderWorkflowIn(
            DocumentWorkflow(context, CameraHelper(context)),
            scope,
            MutableStateFlow(DocumentWorkflow.Props(fileLimit = 3))
        ) { outputs += it }

        val first = renderings.value.rendering as DocumentScreen
        first.onErrorDismissed()
        val second = renderings.value.rendering as DocumentScreen
        // A different screen object shows that the dismissal caused a new render pass, even though
        // nothing was emitted.
        assertNotSame(first, second)
        assertEquals(emptyList<DocumentWorkflow.Output>(), outputs)

        second.onClose()
        assertEquals(listOf(DocumentWorkflow.Output.Canceled), outputs)
        // Cancelling the scope stops the workflow runtime, so it does not outlive the test.
        scope.cancel()
    }

    @Test
    fun aDocumentNotCreatedForALostConnectionIsCreatedWithTheNextPicture() {
        val context = RuntimeEnvironment.getApplication()
        val scope = CoroutineScope(Dispatchers.Unconfined)
        val outputs = mutableListOf<DocumentWorkflow.Output>()
        var creations = 0
        val service = object : DocumentService {
            // The counter makes only the first create fail (creations becomes 1) and every later
            // call return "doc-1". The test can therefore pass only if the workflow creates the
            // document again when the file is picked.
            override suspend fun create() = if (++creations == 1) {
                DocumentCreateWorker.Response.Error(InternalErrorInfo.NetworkErrorInfo("timeout", isRecoverable = true))
            } else {
                DocumentCreateWorker.Response.Success("doc-1")
            }

            override suspend fun upload(folder: String, file: FileData.Local) =
                UploadWorker.UploadEvents.Replaced(file, FileData.Remote("file-1", "page.jpg"))

            override suspend fun submit(folder: String) = DocumentSubmitWorker.Response.Success
        }
        val renderings = renderWorkflowIn(
            DocumentWorkflow(context, CameraHelper(context)),
            scope,
            MutableStateFlow(DocumentWorkflow.Props(fileLimit = 1, service = service))
        ) { outputs += it }
        // The screen is read again each time because each render pass gives a new screen object,
        // and a screen kept from before would show old files and old handlers.
        fun screen() = renderings.value.rendering as DocumentScreen

        screen().onFilesPicked(FilePicker.Result.Picked(listOf("/tmp/page.jpg")))
        assertEquals(listOf(FileData.Remote("file-1", "page.jpg")), screen().files)
        // onSubmit is nullable, and the test expects it to be set once the single allowed file
        // (fileLimit = 1) has been uploaded.
        screen().onSubmit!!()
        assertEquals(listOf(DocumentWorkflow.Output.Finished), outputs)
        scope.cancel()
    }
}
