package com.jalrador.sdk2.inquiry.internal.network

/**
 * The step the server asks the client to show next.
 */
sealed class NextStep {

    /** A generic UI step, known by its name. */
    class Ui(val name: String) : NextStep()

    class GovernmentId : NextStep() {

        class Pages {

            class PassportNfcScanReadyPage(val uiStep: Ui, val componentNameMapping: ComponentNameMapping?) {

                /** Which components of [uiStep] play the page's roles. */
                class ComponentNameMapping(val title: String?, val description: String?, val cancelButton: String?)
            }
        }
    }
}
