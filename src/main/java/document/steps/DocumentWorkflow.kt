/*
 * Drives a document step as a Workflow state machine: the user picks files and, when a service is
 * given, the step's document is created on the server, each local file is uploaded one at a time
 * and the document is submitted on request. The single state variant, Documents, holds the file
 * list, the server folder and flags. Render reads that state to choose which one worker to run and
 * builds a DocumentScreen whose callbacks send actions. Each worker result maps to an action that
 * writes a new state, which triggers the next render and so the next worker, until an Output of
 * Canceled, Finished or Failed is emitted to the parent.
 */
package document.steps

import android.content.Context
import com.squareup.workflow1.Snapshot
import com.squareup.workflow1.StatefulWorkflow
import com.squareup.workflow1.Worker
import com.squareup.workflow1.WorkflowAction
import com.squareup.workflow1.action
import com.squareup.workflow1.runningWorker
import com.jalrador.sdk2.inquiry.network.GenericFileUploadErrorResponse
import com.jalrador.sdk2.inquiry.network.InternalErrorInfo
import com.jalrilix.android.R
import ed.DocumentCreateWorker
import ed.DocumentLoadWorker
import ed.DocumentSubmitWorker
import ed.UploadWorker
import od.FilePicker
import app.permissions.PermissionController
import app.permissions.PermissionStatus

/**
 * Rendering is typed as Any and render returns a DocumentScreen; the context is used only to read
 * strings, and cameraHelper only in the camera permission handler.
 */
class DocumentWorkflow(
    private val applicationContext: Context,
    private val cameraHelper: CameraHelper
) : StatefulWorkflow<DocumentWorkflow.Props, DocumentWorkflow.State, DocumentWorkflow.Output, Any>() {
    override fun initialState(
        props: Props,
        snapshot: Snapshot?
    ): State {
        // The snapshot is ignored and snapshotState returns null, so a restored workflow starts
        // again with no files and no folder; with a service, the empty folder makes render create
        // a new document.
        return State.Documents(
            files = emptyList(),
            folder = "",
            phase = State.Phase.UploadFiles
        )
    }

    /**
     * Granting permission runs cameraHelper.check with the camera error text and starts the camera
     * only if it returns true; a rejection or a settings launch leaves the camera off.
     */
    private fun onCameraPermissionResult(
        output: PermissionController.Output,
        renderState: State
    ) = action {
        when (output.result.status) {
            PermissionStatus.PermissionGranted -> {
                state = if (cameraHelper.check(applicationContext.getString(R.string.pi2_camera_error))) {
                    renderState.withCameraMode(State.CameraMode.CameraRunning)
                } else {
                    renderState.withCameraMode(State.CameraMode.None)
                }
            }
            PermissionStatus.PermissionRejected,
            PermissionStatus.SettingsLaunched -> state = renderState.withCameraMode(State.CameraMode.None)
            else -> {
                // Other statuses leave the state unchanged
            }
        }
    }

    /**
     * Picked files are appended after those already held and the list is cut to fileLimit: with 3
     * held, 4 picked and a limit of 5, only the first 2 picked are kept. take throws if fileLimit
     * is negative.
     */
    private fun onFilesPicked(
        result: FilePicker.Result,
        renderProps: Props,
        renderState: State
    ) = when (result) {
        is FilePicker.Result.Picked -> action {
            // Reads state as it is when the action runs, not renderState; building a fresh
            // Documents resets camera mode, pending removal, submitting and any shown error to
            // their defaults.
            state = State.Documents(
                files = (state.files + toDocumentFiles(result.files)).take(renderProps.fileLimit),
                folder = state.folder,
                phase = State.Phase.UploadFiles
            )
        }
        is FilePicker.Result.PartiallyPicked -> action {
            // Same as Picked, but shows an error saying some files could not be added.
            state = State.Documents(
                files = (state.files + toDocumentFiles(result.files)).take(renderProps.fileLimit),
                folder = state.folder,
                phase = State.Phase.UploadFiles,
                cameraError = applicationContext.getString(R.string.pi2_error_unable_to_add_file)
            )
        }
        else -> action {
            // Any other picker result only turns the camera off.
            state = renderState.withCameraMode(State.CameraMode.None)
        }
    }

    private fun onDocumentCreated(
        response: DocumentCreateWorker.Response,
        renderState: State
    ) = when (response) {
        is DocumentCreateWorker.Response.Success -> action {
            // The returned value becomes the folder, which stops render from running the create
            // worker and lets uploads start; the phase becomes SubmitDocument even with no files,
            // but submitting still needs at least one file.
            state = renderState.copyState(State.Phase.SubmitDocument, response.value)
        }
        is DocumentCreateWorker.Response.Error -> action {
            // Only unrecoverable errors end the workflow
            if (!response.cause.isRecoverable) {
                setOutput(Output.Failed(response.cause))
            } else {
                // A recoverable error is shown; creation runs again once it is dismissed
                state = (renderState as State.Documents).copy(
                    cameraError = applicationContext.getString(R.string.pi2_error_unable_to_add_file)
                )
            }
        }
    }

    /**
     * Any response other than Error counts as success and emits Finished.
     */
    private fun onDocumentSubmitted(response: DocumentSubmitWorker.Response) =
        if (response is DocumentSubmitWorker.Response.Error) {
            action {
                setOutput(Output.Failed(response.cause))
            }
        } else {
            action {
                setOutput(Output.Finished)
            }
        }

    /**
     * Builds the handler for one upload worker's events; its actions copy renderState as captured
     * at that render, not the state current when the event arrives.
     */
    private fun matchUploadState(
        filesToUpload: List<FileData.Local>,
        renderState: State
    ): (UploadWorker.UploadEvents) -> WorkflowAction<Props, State, Output> =
        { uploadState ->
            val phase = if (filesToUpload.size == 1) {
                // Render always passes a one-element list, so uploads started there land in
                // SubmitDocument.
                State.Phase.SubmitDocument
            } else {
                State.Phase.UploadFiles
            }
            when (uploadState) {
                is UploadWorker.UploadEvents.Replaced -> {
                    action {
                        // Every entry equal to the old file is swapped for the result; the next
                        // render then picks its first local file from the updated list.
                        state = renderState.copyState(
                            phase = phase,
                            files = renderState.files.map { currentState ->
                                if (currentState == uploadState.old) {
                                    uploadState.value
                                } else {
                                    currentState
                                }
                            }
                        )
                    }
                }
                is UploadWorker.UploadEvents.ErrorResponseResult -> {
                    // Turns each server error into user text; for a disabled type the enabled
                    // types are joined with a comma, so pdf and jpg become "pdf, jpg".
                    val message = when (val errorResponse = uploadState.value) {
                        is GenericFileUploadErrorResponse.DocumentErrorResponse.PageLimitExceededError -> {
                            applicationContext.getString(
                                R.string.pi2_page_limit,
                                errorResponse.details.pageLimit
                            )
                        }
                        is GenericFileUploadErrorResponse.DocumentErrorResponse.FileLimitExceededError -> {
                            applicationContext.getString(R.string.pi2_error_file_limit_exceeded)
                        }
                        is GenericFileUploadErrorResponse.DocumentErrorResponse.DisabledFileTypeError -> {
                            applicationContext.getString(
                                R.string.pi2_disabled_file_type,
                                errorResponse.details.uploadedFileType,
                                errorResponse.details.enabledFileTypes.joinToString(", ")
                            )
                        }
                        is GenericFileUploadErrorResponse.DocumentErrorResponse.MalformedFileError -> {
                            applicationContext.getString(R.string.pi2_malformed_image_or_file)
                        }
                        is GenericFileUploadErrorResponse.DocumentErrorResponse.MalformedImageError -> {
                            applicationContext.getString(R.string.pi2_malformed_image_or_file)
                        }
                        is GenericFileUploadErrorResponse.DocumentErrorResponse.MalformedPdfError -> {
                            applicationContext.getString(R.string.pi2_document_error_malformed_pdf)
                        }
                        is GenericFileUploadErrorResponse.DocumentErrorResponse.GovernmentIdDimensionSizeError -> {
                            applicationContext.getString(
                                R.string.pi2_dimension_size,
                                errorResponse.details.minDimensionSize
                            )
                        }
                        is GenericFileUploadErrorResponse.DocumentErrorResponse.UnknownError -> {
                            applicationContext.getString(R.string.pi2_error_unable_to_add_file)
                        }
                    }
                    // Subtracting a set removes every equal entry, and the rebuilt state also
                    // resets submitting and pendingRemoval.
                    action {
                        // Files that failed to upload are dropped from the list
                        state = State.Documents(
                            files = renderState.files - filesToUpload.toSet(),
                            folder = renderState.folder,
                            cameraMode = State.CameraMode.None,
                            phase = phase,
                            imageScannerActive = false,
                            cameraError = message
                        )
                    }
                }
                is UploadWorker.UploadEvents.Failure -> {
                    action {
                        // Upload failures without a server error response emit Failed.
                        setOutput(Output.Failed(uploadState.value))
                    }
                }
            }
        }

    /**
     * Moves to SubmitDocument and keeps the folder and files.
     */
    private fun submitDocumentAction(renderState: State) = action {
        state = renderState.copyState(State.Phase.SubmitDocument)
    }

    /**
     * Removes every entry equal to a file in pendingRemoval, which counts as empty when null, then
     * clears it; the cast relies on Documents being the only State variant.
     */
    private fun onFilesRemoved(renderState: State) = action {
        val documents = renderState as State.Documents
        state = documents.copy(
            files = renderState.files - documents.filesToRemove,
            phase = State.Phase.SubmitDocument,
            pendingRemoval = null
        )
    }

    /**
     * Keeps the files, clears the pending removal and shows the removal error.
     */
    private fun onFilesRemoveFailed(renderState: State) = action {
        state = (renderState as State.Documents).copy(
            files = renderState.files,
            phase = State.Phase.SubmitDocument,
            pendingRemoval = null,
            cameraError = applicationContext.getString(R.string.pi2_error_unable_to_remove_file)
        )
    }

    private fun onDocumentLoaded(
        response: DocumentLoadWorker.Response.Success,
        renderState: State
    ) = action {
        // The loaded list replaces any files held, and the scanner flag is turned off.
        state = (renderState as State.Documents).copy(
            files = response.files,
            phase = State.Phase.SubmitDocument,
            imageScannerActive = false
        )
    }

    /**
     * At most one worker runs per render, checked in order: create while there is no folder and no
     * error, upload the first local file, or submit once submitting is set. A worker requested
     * with the same key across renders keeps running, and one not requested is cancelled, so
     * putting the path in the upload key starts a new worker for each file.
     */
    override fun render(
        renderProps: Props,
        renderState: State,
        context: RenderContext
    ): Any {
        // Emits Canceled and is wired to the screen's close callback.
        fun cancel() {
            context.actionSink.send(
                action { setOutput(Output.Canceled) }
            )
        }

        // With a service the step's document is created first, then each picked file uploaded in
        // turn, and the document submitted once the user asks for it.
        val documents = renderState as State.Documents
        // Files after the first local one wait until it is replaced or dropped from the list.
        val localFile = documents.files.firstOrNull { it is FileData.Local } as FileData.Local?
        val service = renderProps.service
        if (service != null) {
            if (documents.folder.isEmpty()) {
                // The error check stops a failed creation from being retried on every render.
                if (documents.cameraError == null) {
                    context.runningWorker(Worker.from { service.create() }, "create") { onDocumentCreated(it, renderState) }
                }
            } else if (localFile != null) {
                context.runningWorker(Worker.from { service.upload(documents.folder, localFile) }, "upload ${localFile.absolutePath}") {
                    matchUploadState(listOf(localFile), renderState)(it)
                }
            } else if (documents.submitting) {
                // Reached only when no local file is left; the submit worker runs as long as
                // submitting stays true.
                context.runningWorker(Worker.from { service.submit(documents.folder) }, "submit") { onDocumentSubmitted(it) }
            }
        }
        // For example, one uploaded and one local file make localFile non-null, so submitting
        // stays off until that upload finishes.
        val canSubmit = documents.phase == State.Phase.SubmitDocument && documents.files.isNotEmpty() && localFile == null

        return DocumentScreen(
            onClose = ::cancel,
            onErrorDismissed = {
                context.actionSink.send(
                    action {
                        state = (renderState as State.Documents).copy(cameraError = null)
                    }
                )
            },
            files = documents.files,
            error = documents.cameraError,
            onFilesPicked = { context.actionSink.send(onFilesPicked(it, renderProps, renderState)) },
            onSubmit = if (canSubmit && !documents.submitting) {
                { context.actionSink.send(action { state = documents.copy(submitting = true) }) }
            } else {
                // No submit callback is passed while submitting is not allowed or already under
                // way, so a second tap cannot send another submit.
                null
            }
        )
    }

    override fun snapshotState(state: State): Snapshot? = null

    /** [service] does the step's work with the server; without it the files stay on the device. */
    class Props(val fileLimit: Int, val service: DocumentService? = null)

    /**
     * Documents is the only variant, and several handlers cast to it directly.
     */
    sealed class State {
        abstract val files: List<FileData>
        /**
         * Empty until the server document is created; render uses this to decide whether to create
         * it.
         */
        abstract val folder: String

        abstract fun withCameraMode(cameraMode: CameraMode): State

        /**
         * The defaults keep the current folder and files, so callers change only what they pass.
         */
        abstract fun copyState(phase: Phase, folder: String = this.folder, files: List<FileData> = this.files): State

        /**
         * cameraError carries every error shown to the user, not only camera ones, and while it is
         * set render holds back document creation.
         */
        data class Documents(
            override val files: List<FileData>,
            override val folder: String,
            val phase: Phase,
            val cameraMode: CameraMode = CameraMode.None,
            val imageScannerActive: Boolean = false,
            val cameraError: String? = null,
            val pendingRemoval: List<FileData>? = null,
            val submitting: Boolean = false
        ) : State() {
            val filesToRemove: List<FileData> get() = pendingRemoval.orEmpty()

            override fun withCameraMode(cameraMode: CameraMode) = copy(cameraMode = cameraMode)

            override fun copyState(phase: Phase, folder: String, files: List<FileData>) =
                copy(phase = phase, folder = folder, files = files)
        }

        enum class Phase { UploadFiles, SubmitDocument }

        enum class CameraMode { None, CameraRunning }
    }

    /**
     * Canceled comes from the close callback, Finished from a non-error submit response, and
     * Failed from unrecoverable creation errors, submit errors and upload failures.
     */
    sealed class Output {
        object Canceled : Output()

        object Finished : Output()

        class Failed(val cause: InternalErrorInfo) : Output()
    }
}
