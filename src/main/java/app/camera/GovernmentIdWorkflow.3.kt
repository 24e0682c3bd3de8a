package app.camera

import id.IdData
import tc.action
import tc.k_2
import verification.VerificationResult
import verification.VerificationResult.ErrorType

internal class GovernmentIdWorkflow :
    k_2<GovernmentIdWorkflow.GovernmentIdInput, GovernmentIdState, GovernmentIdWorkflow.GovernmentIdOutput, Any>() {

    /**
     * Validates the entered details. Any missing field puts its error message on the state,
     * otherwise the details are submitted.
     */
    private fun onDetailsSubmitted(
        errorStrings: DetailsErrorStrings,
        context: k_2<GovernmentIdInput, GovernmentIdState, GovernmentIdOutput, Any>.a_2,
        state: GovernmentIdState.EnterDetails,
        props: GovernmentIdInput,
    ): (EnteredDetails) -> Unit = { details ->
        val errors = mutableListOf<String>()
        if (details.name.isBlank()) {
            errors.add(errorStrings.nameMissing)
        }
        if (details.birthdate == null) {
            errors.add(errorStrings.birthdateMissing)
        }
        if (details.idNumber == null) {
            errors.add(errorStrings.idNumberMissing)
        }
        if (errors.isEmpty()) {
            // Submits only when all three checks pass. Otherwise every missing field's message is
            // reported at once, in name, birthdate, ID number order.
            context.c().d(action { submitDetails(state, props, details) })
        } else {
            // Stays on EnterDetails and replaces any earlier field errors with the new list.
            context.c().d(action { e(state.copy(fieldErrors = errors)) })
        }
    }

    private fun clearError(
        context: k_2<GovernmentIdInput, GovernmentIdState, GovernmentIdOutput, Any>.a_2,
        state: GovernmentIdState.ReviewSelectedImage,
    ): () -> Unit = {
        context.c().d(action { e(state.copy(error = null)) })
    }

    private fun onVerificationResult(
        result: VerificationResult,
        state: GovernmentIdState.Submit,
        props: GovernmentIdInput,
    ) = action {
        when (result) {
            // A cancel stays on Submit and clears the error and the submitting flag so the user
            // can try again.
            VerificationResult.Canceled -> e(state.copy(error = null, isSubmitting = false))
            is VerificationResult.Error -> when (result.errorType) {
                ErrorType.AuthenticationError -> {
                    // Go back to the closest details entry state in the back stack
                    var candidate: GovernmentIdState? = c()
                    // The walk starts at the current state and follows backState. If no
                    // EnterDetails is found, the state is left unchanged.
                    while (candidate != null) {
                        if (candidate is GovernmentIdState.EnterDetails) {
                            e(candidate)
                            break
                        }
                        candidate = candidate.backState
                    }
                }
                ErrorType.Unknown -> e(state.copy(error = null, isSubmitting = false))
                else -> Unit
            }
            is VerificationResult.Success -> {
                // Throws IllegalArgumentException when the settings or their config are missing,
                // so a Success result needs them present in props.
                val config = requireNotNull(props.verificationSettings?.config)
                e(
                    GovernmentIdState.ReviewDetails(
                        state.currentPart,
                        state.capturedImages,
                        state.parts,
                        previousState(this),
                        config,
                        state.selectedId,
                        IdData(result.type, result.number, result.expiration),
                        result.details,
                    )
                )
            }
        }
    }

    private fun emitOutput(output: GovernmentIdOutput) = action { d(output) }
}
