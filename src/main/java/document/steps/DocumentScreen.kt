package document.steps

import od.FilePicker

/**
 * What [DocumentWorkflow] renders: closing the flow and dismissing the error shown, the [files]
 * taken so far, picking more, and [onSubmit] once they are all uploaded.
 */
class DocumentScreen(
    val onClose: () -> Unit,
    val onErrorDismissed: () -> Unit,
    val files: List<FileData>,
    val error: String?,
    val onFilesPicked: (FilePicker.Result) -> Unit,
    val onSubmit: (() -> Unit)?
)
