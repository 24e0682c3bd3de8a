package document.steps

import com.jalrador.sdk2.inquiry.steps.ui.network.UiComponent
import com.jalrador.sdk2.inquiry.steps.ui.network.styling.StepStyles
import kotlinx.parcelize.Parcelize
import steps.StepState

/** Represents the state of a UI step that renders [UiComponent]. */
@Parcelize
class UiStepData(
    /** The list of components to show on the step. */
    override val components: List<UiComponent>?,

    /** The style of the step. */
    override val styles: StepStyles.UiStepStyle?,
) : StepState
