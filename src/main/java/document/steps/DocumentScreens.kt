/*
 * Turns UI callbacks of the document flow into state changes of [DocumentWorkflow]. Each helper
 * sends a workflow action through the render context's action sink, so the change runs later in
 * the workflow's action queue rather than when the callback fires. Most classes capture only the
 * context and workflow. Some also capture the State seen at render time, cast it to one subtype
 * and copy it, so they require the workflow to be in that subtype when rendered. The cancel and
 * back bindings at the end forward to the shared cancel and goBack functions.
 */
package document.steps

import com.squareup.workflow1.StatefulWorkflow
import com.squareup.workflow1.action
import document.steps.DocumentWorkflow.Output
import document.steps.DocumentWorkflow.Props
import document.steps.DocumentWorkflow.State

/**
 * Render context of [DocumentWorkflow]
 */
internal typealias RenderContext = StatefulWorkflow<Props, State, Output, Any>.RenderContext

/**
 * Ends the document flow with [Output.Canceled]
 */
internal fun cancel(renderContext: RenderContext, workflow: DocumentWorkflow) =
    renderContext.actionSink.send(workflow.action { setOutput(Output.Canceled) })

/**
 * Closes any open picker by passing State.Picker.None to state.perform; it reads the state current
 * when the action runs, not the state seen at render time.
 */
internal fun goBack(renderContext: RenderContext, workflow: DocumentWorkflow) =
    renderContext.actionSink.send(workflow.action { state = state.perform(State.Picker.None) })

/**
 * This and the next two classes differ only in which picker they hand to state.perform: documents,
 * photo library or camera permission check.
 */
internal class SelectFromDocumentsAction(private val renderContext: RenderContext, private val workflow: DocumentWorkflow) {
    fun perform() = renderContext.actionSink.send(
        workflow.action { state = state.perform(State.Picker.SelectFileFromDocuments) }
    )
}

internal class SelectFromPhotoLibraryAction(private val renderContext: RenderContext, private val workflow: DocumentWorkflow) {
    fun perform() = renderContext.actionSink.send(
        workflow.action { state = state.perform(State.Picker.SelectImageFromPhotoLibrary) }
    )
}

internal class CheckCameraPermissionsAction(private val renderContext: RenderContext, private val workflow: DocumentWorkflow) {
    fun perform() = renderContext.actionSink.send(
        workflow.action { state = state.perform(State.Picker.CheckCameraPermissions) }
    )
}

/**
 * Removes [document] when it is picked while the document is being submitted
 */
internal class DeleteFilesAction(
    private val renderContext: RenderContext,
    private val workflow: DocumentWorkflow,
    private val renderState: State,
) {
    /**
     * Only a Document tile picked during the SubmitDocument stage leads to deletion; any other
     * tile or stage is ignored without sending anything. The new state is built from renderState,
     * so changes queued after rendering are replaced.
     */
    fun perform(document: TileSelection) {
        if (document is TileSelection.Document && renderState.stage == State.Stage.SubmitDocument) {
            renderContext.actionSink.send(
                workflow.action { state = renderState.withStage(State.Stage.DeleteFiles, document = document) }
            )
        }
    }
}

/**
 * The cast requires the rendered state to be State.Document; any other subtype throws
 * ClassCastException when the action runs.
 */
internal class IgnoreBackPressAction(private val renderContext: RenderContext, private val workflow: DocumentWorkflow, private val renderState: State) {
    fun perform() = renderContext.actionSink.send(
        workflow.action { state = (renderState as State.Document).copy(ignoreBackPress = true) }
    )
}

internal class ResetDocumentAction(private val renderContext: RenderContext, private val workflow: DocumentWorkflow, private val renderState: State) {
    fun perform() = renderContext.actionSink.send(
        workflow.action {
            // Closes the picker and sets ignoreBackPress back to false, undoing
            // IgnoreBackPressAction.
            state = (renderState as State.Document).copy(picker = State.Picker.None, ignoreBackPress = false)
        }
    )
}

internal class SubmitDocumentAction(private val renderContext: RenderContext, private val workflow: DocumentWorkflow, private val renderState: State) {
    fun perform() = renderContext.actionSink.send(
        workflow.action {
            // Only files and sessionId carry over into State.Submit; picker and other fields of
            // the rendered state are dropped.
            state = State.Submit(renderState.files, renderState.sessionId, State.Stage.SubmitDocument)
        }
    )
}

/**
 * Adds a picked tile to the selected files and moves on to uploading them
 */
internal class UploadFilesAction(private val renderContext: RenderContext, private val workflow: DocumentWorkflow, private val props: Props) {
    /**
     * Only a Tile event moves on to upload; any other Picked event just closes the picker.
     */
    fun perform(event: FileSourceEvent.Picked) {
        if (event is FileSourceEvent.Picked.Tile) {
            renderContext.actionSink.send(
                workflow.action {
                    // The list is the live files, then the new manual selection, then props.files;
                    // for example live [A], tile T and props [P] give [A, Selected(T), P].
                    state = State.Upload(
                        files = state.files + TileSelection.Selected(tile = event.tile, source = SelectionSource.MANUAL) + props.files,
                        sessionId = state.sessionId,
                        stage = State.Stage.UploadFiles,
                    )
                }
            )
        } else {
            renderContext.actionSink.send(workflow.action { state = state.perform(State.Picker.None) })
        }
    }
}

/**
 * This and SelectPhotoLibraryAction require the rendered state to be State.Upload and keep its
 * other fields, changing only the picker.
 */
internal class CheckCameraPermissionsDocumentAction(private val renderContext: RenderContext, private val workflow: DocumentWorkflow, private val renderState: State) {
    fun perform() = renderContext.actionSink.send(
        workflow.action { state = (renderState as State.Upload).copy(picker = State.Picker.CheckCameraPermissions) }
    )
}

internal class SelectPhotoLibraryAction(private val renderContext: RenderContext, private val workflow: DocumentWorkflow, private val renderState: State) {
    fun perform() = renderContext.actionSink.send(
        workflow.action { state = (renderState as State.Upload).copy(picker = State.Picker.SelectImageFromPhotoLibrary) }
    )
}

/**
 * The six bindings below differ only in name; each forwards to cancel or goBack with its captured
 * context and workflow.
 */
internal class CancelUploadBinding(private val renderContext: RenderContext, private val workflow: DocumentWorkflow) {
    fun invokeCancel() = cancel(renderContext, workflow)
}

internal class GoBackBinding(private val renderContext: RenderContext, private val workflow: DocumentWorkflow) {
    fun invokeGoBack() = goBack(renderContext, workflow)
}

internal class GoBackDocumentBinding(private val renderContext: RenderContext, private val workflow: DocumentWorkflow) {
    fun invokeGoBack() = goBack(renderContext, workflow)
}

internal class CancelDocumentBinding(private val renderContext: RenderContext, private val workflow: DocumentWorkflow) {
    fun invokeCancel() = cancel(renderContext, workflow)
}

internal class GoBackDocumentSubmitBinding(private val renderContext: RenderContext, private val workflow: DocumentWorkflow) {
    fun invokeGoBack() = goBack(renderContext, workflow)
}

internal class CancelDocumentSubmitBinding(private val renderContext: RenderContext, private val workflow: DocumentWorkflow) {
    fun invokeCancel() = cancel(renderContext, workflow)
}
