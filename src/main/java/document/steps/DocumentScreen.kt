package document.steps

/**
 * What [DocumentWorkflow] renders: closing the flow and dismissing the error shown.
 */
class DocumentScreen(
    val onClose: () -> Unit,
    val onErrorDismissed: () -> Unit
)
