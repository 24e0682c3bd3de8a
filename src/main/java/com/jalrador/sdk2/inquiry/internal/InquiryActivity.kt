/*
 * Runs an identity inquiry in one activity, rebuilding its screen from plain text views and
 * buttons for each rendering. onCreate loads or creates the inquiry and passes the server's state
 * to show, which starts the workflow for that step. Renderings go to render, and outputs go back
 * to show, submitSelfies or finishWith. Calls go through the Retrofit service with the session
 * token as bearer authorization. The server's answer to an id or document submission is held in
 * next until that workflow reports Finished, and the inquiry id and token survive recreation
 * through the saved instance state.
 */
package com.jalrador.sdk2.inquiry.internal

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.util.Base64
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.addCallback
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import app.camera.CapturedId
import app.camera.DetailsErrorStrings
import app.camera.GovernmentIdWorkflow
import app.camera.IdConfig
import app.camera.Side
import app.di2.PersonaUrls
import app.network.InquiryService
import app.permissions.PermissionRequestWorkflow
import app.permissions.PermissionStatus
import app.selfie.SelfieImage
import app.selfie.SelfieScreen
import app.selfie.SelfieWorkflow
import com.jalrador.sdk2.inquiry.Inquiry
import com.jalrador.sdk2.inquiry.InquiryField
import com.jalrador.sdk2.inquiry.InquiryResponse
import com.jalrador.sdk2.inquiry.internal.network.CreateInquiryRequest
import com.jalrador.sdk2.inquiry.internal.network.DocumentFile
import com.jalrador.sdk2.inquiry.internal.network.InquiryState
import com.jalrador.sdk2.inquiry.internal.network.StepRequest
import com.jalrador.sdk2.inquiry.network.InternalErrorInfo
import com.jalrilix.android.R
import com.squareup.workflow1.Workflow
import document.steps.CameraHelper
import document.steps.DocumentScreen
import document.steps.DocumentService
import document.steps.DocumentWorkflow
import document.steps.FileData
import ed.DocumentCreateWorker
import ed.DocumentSubmitWorker
import ed.UploadWorker
import com.squareup.workflow1.renderWorkflowIn
import framesource.FrameSource
import java.io.File
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import od.FilePicker
import retrofit2.HttpException
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import submit.SubmitWorker

/**
 * The inquiry's screen. It starts the inquiry from its template (or resumes it with its session
 * token), runs each step the server asks for (government id, selfie, document) with the step's
 * workflow, and hands back Complete with the inquiry's fields, Cancel with the inquiry and session
 * (so that the caller can resume it), or Error.
 */
class InquiryActivity : AppCompatActivity() {

    private lateinit var service: InquiryService
    private lateinit var screen: LinearLayout
    private var inquiryId: String? = null
    /**
     * Both values are saved in onSaveInstanceState and replaced by each state that show receives.
     * sessionToken feeds authorization().
     */
    private var sessionToken: String? = null

    /** The workflow of the step shown, and the step's name. */
    private var step: Job? = null
    /**
     * Read when the id captures or the document are submitted, so it must name the step that show
     * started.
     */
    private var stepName = ""

    /** The answer to a government id's or document's submission, shown once its workflow has finished. */
    private var next: InquiryState? = null

    /** The id's sides as accepted on the review screen, sent when the workflow submits. */
    private val captures = LinkedHashMap<CapturedId.Side, CapturedId>()
    /**
     * Holds the selfie workflow's permission callback while the system dialog is open;
     * onRequestPermissionsResult answers it.
     */
    private var onCameraPermission: ((PermissionRequestWorkflow.Output) -> Unit)? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme has to be set before super.onCreate so that views created afterwards use it. 0
        // keeps the manifest's theme.
        val theme = intent.getIntExtra(Inquiry.EXTRA_THEME, 0)
        if (theme != 0) setTheme(theme)
        super.onCreate(savedInstanceState)
        screen = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL }
        setContentView(screen)
        // Pressing back ends the whole inquiry with Cancel rather than going back one step.
        onBackPressedDispatcher.addCallback(this) { cancel() }
        // trimEnd followed by one slash gives the single trailing slash Retrofit requires. For
        // example, base, base/ and base// all become base/.
        service = Retrofit.Builder()
            .baseUrl(PersonaUrls.baseUrl.trimEnd('/') + "/")
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(InquiryService::class.java)
        // Saved state takes precedence over the extras, so a recreated activity resumes the
        // inquiry the server already created instead of starting a new one from the template.
        inquiryId = savedInstanceState?.getString(STATE_INQUIRY_ID) ?: intent.getStringExtra(Inquiry.EXTRA_INQUIRY_ID)
        sessionToken = savedInstanceState?.getString(STATE_SESSION_TOKEN) ?: intent.getStringExtra(Inquiry.EXTRA_SESSION_TOKEN)
        val resumed = inquiryId
        val templateId = intent.getStringExtra(Inquiry.EXTRA_TEMPLATE_ID)
        // Without either id there is nothing to load, so the screen finishes with Error before any
        // network call.
        if (resumed == null && templateId == null) {
            return finishWith(Activity.RESULT_CANCELED, InquiryResponse.Error("Neither a template nor an inquiry was given."))
        }
        lifecycleScope.launch {
            // A resumed inquiry is fetched with its token. Otherwise templateId is non-null
            // because of the check above. Any failure ends the inquiry with Error.
            val state = try {
                if (resumed != null) {
                    service.inquiry(resumed, authorization())
                } else {
                    service.createInquiry(CreateInquiryRequest(templateId!!))
                }
            } catch (e: Exception) {
                return@launch fail(e)
            }
            show(state)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString(STATE_INQUIRY_ID, inquiryId)
        outState.putString(STATE_SESSION_TOKEN, sessionToken)
    }

    /** Runs the step the server asks for next, or hands back the finished inquiry. */
    private fun show(state: InquiryState) {
        inquiryId = state.inquiryId
        // Keeps the earlier token when the server's state carries none.
        sessionToken = state.sessionToken ?: sessionToken
        stepName = state.step.name
        // Only one step's workflow may draw into screen, so the previous one is cancelled first.
        step?.cancel()
        step = when (state.step.type) {
            "government_id" -> run(GovernmentIdWorkflow(applicationContext), governmentIdInput(state.step)) { output ->
                when (output) {
                    // The id submission has already stored the server's answer in next. If nothing
                    // was stored, nothing happens.
                    GovernmentIdWorkflow.Output.Finished -> next?.let { show(it) }
                    GovernmentIdWorkflow.Output.Canceled -> cancel()
                    is GovernmentIdWorkflow.Output.Error -> finishWith(Activity.RESULT_CANCELED, InquiryResponse.Error(output.cause.message ?: "Government id failed."))
                }
            }
            "selfie" -> run(SelfieWorkflow(), SelfieWorkflow.Input(state.step.poses.orEmpty().map { SelfieImage.Pose.valueOf(it) })) { output ->
                when (output) {
                    is SelfieWorkflow.Output.Finished -> submitSelfies(state.step.name, output.selfies)
                    // Back from the selfie's first screen also cancels the whole inquiry.
                    SelfieWorkflow.Output.Canceled, SelfieWorkflow.Output.Back -> cancel()
                    is SelfieWorkflow.Output.Error -> finishWith(Activity.RESULT_CANCELED, InquiryResponse.Error(output.cause.message ?: "Selfie failed."))
                }
            }
            "document" -> run(
                DocumentWorkflow(applicationContext, CameraHelper(applicationContext)),
                DocumentWorkflow.Props(state.step.fileLimit ?: 1, documentService())
            ) { output ->
                when (output) {
                    DocumentWorkflow.Output.Finished -> next?.let { show(it) }
                    DocumentWorkflow.Output.Canceled -> cancel()
                    is DocumentWorkflow.Output.Failed -> finishWith(Activity.RESULT_CANCELED, InquiryResponse.Error(output.cause.message ?: "Document failed."))
                }
            }
            else -> {
                // Any other step type ends the inquiry. A completed inquiry returns Complete with
                // every field value wrapped as a StringField. Anything else returns Error naming
                // the type.
                if (state.status == "completed") {
                    val fields = state.fields.orEmpty().mapValues { InquiryField.StringField(it.value) }
                    finishWith(Activity.RESULT_OK, InquiryResponse.Complete(state.inquiryId, state.status, fields))
                } else {
                    finishWith(Activity.RESULT_CANCELED, InquiryResponse.Error("Unknown step ${state.step.type}."))
                }
                // No workflow runs for this state, so step is left null.
                null
            }
        }
    }

    /**
     * Renders the workflow with fixed props inside a coroutine tied to the activity's lifecycle.
     * render draws each rendering, and each output goes to onOutput. Cancelling the returned Job
     * stops the workflow.
     */
    private fun <PropsT, OutputT> run(workflow: Workflow<PropsT, OutputT, Any>, props: PropsT, onOutput: (OutputT) -> Unit) =
        lifecycleScope.launch {
            renderWorkflowIn(workflow, this, MutableStateFlow(props)) { onOutput(it) }
                .collect { render(it.rendering) }
        }

    /**
     * Side.valueOf throws IllegalArgumentException for a side name that is not a Side constant.
     * Pose.valueOf behaves the same way in the selfie step.
     */
    private fun governmentIdInput(step: InquiryState.Step) = GovernmentIdWorkflow.Input(
        step.idClasses.orEmpty().map { kind -> IdConfig(kind.key, kind.sides.map { IdConfig.IdPart(Side.valueOf(it)) }) },
        GovernmentIdWorkflow.Input.CaptureOptions(requiresExtraStep = false),
        null,
        GovernmentIdWorkflow.Input.Settings(step.name),
        null,
        DetailsErrorStrings("", "", ""),
    )

    /** Shows a rendering as text and buttons; the camera is ready as soon as it is asked for. */
    private fun render(rendering: Any) {
        // Every rendering replaces the whole screen, so each button only ever calls back into the
        // latest rendering.
        screen.removeAllViews()
        when (rendering) {
            is GovernmentIdWorkflow.Screen.SelectScreen -> {
                // Choosing an id type starts over, so sides accepted for an earlier choice are not
                // sent.
                captures.clear()
                text(getString(R.string.pi2_select_id))
                rendering.idConfigs.forEach { config -> button(config.idClassKey) { rendering.onSelect(config) } }
                button(getString(R.string.pi2_cancel), rendering.onCancel)
            }
            is GovernmentIdWorkflow.Screen.InstructionsScreen -> {
                text(getString(R.string.pi2_capture_side, rendering.part.side.name))
                rendering.error?.let { text(it) }
                button(getString(R.string.pi2_continue), rendering.onContinue)
                button(getString(R.string.pi2_back), rendering.onBack)
                button(getString(R.string.pi2_cancel), rendering.onCancel)
            }
            is GovernmentIdWorkflow.Screen.CameraScreen -> {
                text(getString(R.string.pi2_capture_side, rendering.part.side.name))
                rendering.onCameraReady?.invoke()
                rendering.onFilesSelected?.let { onFiles ->
                    button(getString(R.string.pi2_take_picture)) { takePicture(rendering.onCameraError) { onFiles(listOf(it)) } }
                }
                button(getString(R.string.pi2_back), rendering.onBack)
                button(getString(R.string.pi2_cancel), rendering.onCancel)
            }
            is GovernmentIdWorkflow.Screen.ReviewScreen -> {
                text(getString(R.string.pi2_review))
                rendering.error?.let { text(it) }
                button(getString(R.string.pi2_use_picture)) {
                    // Captures are keyed by side, so retaking a side replaces its capture. The map
                    // keeps the order in which sides were first accepted.
                    captures[rendering.capturedId.side] = rendering.capturedId
                    rendering.onAccept()
                }
                button(getString(R.string.pi2_back), rendering.onBack)
                button(getString(R.string.pi2_cancel), rendering.onCancel)
            }
            is GovernmentIdWorkflow.Screen.ProgressScreen -> {
                text(getString(R.string.pi2_submitting))
                // Captures are sent once the progress screen offers onSubmitted, and the workflow
                // gets the result back through that callback.
                rendering.onSubmitted?.let { submitCaptures(it) }
                button(getString(R.string.pi2_cancel), rendering.onCancel)
            }
            is SelfieScreen.Instructions -> {
                text(getString(R.string.pi2_selfie))
                val onStart = rendering.onStart
                // Without onStart, the workflow is waiting for camera permission.
                // askCameraPermission answers at once if permission is already granted.
                if (onStart != null) button(getString(R.string.pi2_start), onStart) else askCameraPermission(rendering.onPermissionResult)
                button(getString(R.string.pi2_back), rendering.onBack)
                button(getString(R.string.pi2_cancel), rendering.onCancel)
            }
            is SelfieScreen.Camera -> {
                text(getString(R.string.pi2_selfie))
                rendering.countDown?.let { text(it.toString()) }
                rendering.onCameraReady?.invoke()
                rendering.onCapture?.let { onCapture ->
                    button(getString(R.string.pi2_take_picture)) { takePicture(rendering.onCameraError, onCapture) }
                }
                button(getString(R.string.pi2_cancel), rendering.onCancel)
            }
            is SelfieScreen.PoseHint -> {
                text(rendering.pose.name)
                button(getString(R.string.pi2_continue), rendering.onContinue)
                button(getString(R.string.pi2_cancel), rendering.onCancel)
            }
            is SelfieScreen.Submitting -> text(getString(R.string.pi2_submitting))
            is DocumentScreen -> {
                text(getString(R.string.pi2_document))
                // Files that are already uploaded show their name; local ones still in flight show
                // the submitting text.
                rendering.files.forEach { text(if (it is FileData.Remote) it.name else getString(R.string.pi2_submitting)) }
                rendering.error?.let { text(it) }
                button(getString(R.string.pi2_take_picture)) {
                    // A camera failure is reported to the document workflow as a canceled pick.
                    takePicture({ rendering.onFilesPicked(FilePicker.Result.Canceled) }) {
                        rendering.onFilesPicked(FilePicker.Result.Picked(listOf(it)))
                    }
                }
                rendering.onSubmit?.let { button(getString(R.string.pi2_submit), it) }
                button(getString(R.string.pi2_cancel), rendering.onClose)
            }
        }
    }

    /**
     * FrameSource.capture returns the picture's file path. Only IllegalStateException is turned
     * into a camera error; other exceptions propagate.
     */
    private fun takePicture(onCameraError: (Throwable) -> Unit, onPicture: (String) -> Unit) {
        val path = try {
            FrameSource.capture(this)
        } catch (e: IllegalStateException) {
            return onCameraError(e)
        }
        onPicture(path)
    }

    /** Sends the id's accepted sides; the answer is shown when the workflow finishes. */
    private fun submitCaptures(onSubmitted: (SubmitWorker.Response) -> Unit) {
        // The list is copied before the coroutine starts, so later changes to captures do not
        // alter this request.
        val sent = captures.values.toList()
        lifecycleScope.launch {
            val response = try {
                val request = StepRequest(captures = sent.map { capture ->
                    StepRequest.Capture(capture.side.name, capture.idClassKey, capture.frames.map { encode(it.absolutePath) })
                })
                // next is set before Success is reported, so the workflow's Finished output can
                // show the answer.
                next = service.submitStep(inquiryId!!, stepName, authorization(), request)
                SubmitWorker.Response.Success
            } catch (e: HttpException) {
                SubmitWorker.Response.Error(networkError(e))
            } catch (e: IOException) {
                SubmitWorker.Response.Error(networkError(e))
            }
            onSubmitted(response)
        }
    }

    /** The document step's calls; the submission's answer is shown when the workflow finishes. */
    private fun documentService() = object : DocumentService {
        override suspend fun create() = try {
            DocumentCreateWorker.Response.Success(service.createDocument(inquiryId!!, authorization()).documentId)
        } catch (e: HttpException) {
            DocumentCreateWorker.Response.Error(networkError(e))
        } catch (e: IOException) {
            DocumentCreateWorker.Response.Error(networkError(e))
        }

        override suspend fun upload(folder: String, file: FileData.Local) = try {
            val sent = DocumentFile(null, File(file.absolutePath).name, encode(file.absolutePath))
            val uploaded = service.uploadFile(inquiryId!!, folder, authorization(), sent)
            // A missing id from the server becomes an empty string.
            UploadWorker.UploadEvents.Replaced(file, FileData.Remote(uploaded.id ?: "", uploaded.name))
        } catch (e: HttpException) {
            UploadWorker.UploadEvents.Failure(networkError(e))
        } catch (e: IOException) {
            UploadWorker.UploadEvents.Failure(networkError(e))
        }

        override suspend fun submit(folder: String) = try {
            // folder is submitted as the step's document id.
            next = service.submitStep(inquiryId!!, stepName, authorization(), StepRequest(documentId = folder))
            DocumentSubmitWorker.Response.Success
        } catch (e: HttpException) {
            DocumentSubmitWorker.Response.Error(networkError(e))
        } catch (e: IOException) {
            DocumentSubmitWorker.Response.Error(networkError(e))
        }
    }

    /** A connection that failed may be tried again; an answer the server refused may not. */
    private fun networkError(e: Exception) =
        InternalErrorInfo.NetworkErrorInfo(if (e is HttpException) errorText(e) else e.message, isRecoverable = e is IOException)

    /**
     * Unlike the id and document steps, the answer is shown straight away. Any failure ends the
     * inquiry with Error.
     */
    private fun submitSelfies(stepName: String, selfies: List<SelfieImage>) {
        lifecycleScope.launch {
            val state = try {
                val request = StepRequest(selfies = selfies.map { StepRequest.Selfie(it.pose.name, encode(it.absolutePath)) })
                service.submitStep(inquiryId!!, stepName, authorization(), request)
            } catch (e: Exception) {
                return@launch fail(e)
            }
            show(state)
        }
    }

    private fun askCameraPermission(onResult: (PermissionRequestWorkflow.Output) -> Unit) {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            onResult(cameraPermission(PermissionStatus.PermissionGranted))
        } else {
            onCameraPermission = onResult
            ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.CAMERA), CAMERA_REQUEST)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Results for other request codes are ignored.
        if (requestCode != CAMERA_REQUEST) return
        // An empty result, such as when the dialog is interrupted, counts as rejected.
        val granted = grantResults.firstOrNull() == PackageManager.PERMISSION_GRANTED
        onCameraPermission?.invoke(cameraPermission(if (granted) PermissionStatus.PermissionGranted else PermissionStatus.PermissionRejected))
    }

    private fun cameraPermission(status: PermissionStatus) =
        PermissionRequestWorkflow.Output(PermissionRequestWorkflow.PermissionState(Manifest.permission.CAMERA, status))

    /**
     * Reads the whole file on the I/O dispatcher and encodes it as Base64 on a single line.
     */
    private suspend fun encode(path: String) =
        withContext(Dispatchers.IO) { Base64.encodeToString(File(path).readBytes(), Base64.NO_WRAP) }

    /**
     * Built at each call, so it carries the latest token that show stored.
     */
    private fun authorization() = "Bearer $sessionToken"

    /**
     * Prefers the error body text and falls back to the HTTP status message.
     */
    private fun errorText(e: HttpException) = e.response()?.errorBody()?.string() ?: e.message()

    /**
     * Ends the inquiry with Error, holding the server's error text for HTTP failures or the
     * exception's toString otherwise.
     */
    private fun fail(e: Exception) = finishWith(
        Activity.RESULT_CANCELED,
        InquiryResponse.Error(if (e is HttpException) errorText(e) else e.toString())
    )

    private fun text(text: String) = screen.addView(TextView(this).apply { this.text = text })

    private fun button(label: String, onClick: () -> Unit) =
        screen.addView(Button(this).apply {
            text = label
            setOnClickListener { onClick() }
        })

    private fun cancel() = finishWith(Activity.RESULT_CANCELED, InquiryResponse.Cancel(inquiryId, sessionToken))

    private fun finishWith(resultCode: Int, response: InquiryResponse) {
        // Stops the running workflow so no rendering or output arrives after the result is set.
        step?.cancel()
        // Inquiry.onActivityResult reads the response back from this extra.
        setResult(resultCode, Intent().putExtra(Inquiry.EXTRA_RESPONSE, response))
        finish()
    }

    private companion object {
        /**
         * onRequestPermissionsResult matches this code to pick out the camera request.
         */
        const val CAMERA_REQUEST = 4301
        const val STATE_INQUIRY_ID = "inquiry_id"
        const val STATE_SESSION_TOKEN = "session_token"
    }
}
