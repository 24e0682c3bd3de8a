/*
 * Describes the components a server-driven UI step is built from; every kind must carry a name,
 * and each subtype adds its own data.
 */
package com.jalrador.sdk2.inquiry.steps.ui.network

/**
 * A component of a server-driven UI step.
 */
sealed class UiComponent {
    abstract val name: String

    class InputSelect(override val name: String, val options: List<Option>) : UiComponent() {

        class Option(val text: String, val value: String)
    }

    class Spacer(override val name: String, val attributes: Attributes?) : UiComponent() {

        class Attributes(val height: String?)
    }
}
