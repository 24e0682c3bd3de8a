package document.steps

import android.app.Application
import com.squareup.workflow1.renderWorkflowIn
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.MutableStateFlow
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
        assertNotSame(first, second)
        assertEquals(emptyList<DocumentWorkflow.Output>(), outputs)

        second.onClose()
        assertEquals(listOf(DocumentWorkflow.Output.Canceled), outputs)
        scope.cancel()
    }
}
