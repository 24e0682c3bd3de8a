/*
 * Groups style wrappers named after a component family and the attribute they style. Each wraps a
 * nullable base-state value built from a StyleElements block, such as a single dp length, a
 * four-sided set of lengths, a colour, a position or an axis.
 */
package com.jalrador.sdk2.inquiry.steps.ui.network.styling

/**
 * Per-attribute styles; each holds its value for the base state under `base`.
 */
class AttributeStyles {

    class ButtonBasedPaddingStyle(val base: StyleElements.DPMeasurementSet?)

    class ButtonBasedWidthStyle(val base: StyleElements.DPMeasurement?)

    /**
     * The axis and position values are wrapped twice, since StyleElements.AxisContainer and
     * Position have their own nullable base fields.
     */
    class ClickableStackAxisStyle(val base: StyleElements.AxisContainer?)

    class ClickableStackBorderRadiusStyle(val base: StyleElements.DPMeasurement?)

    class HorizontalStackBorderColorStyle(val base: StyleElements.SimpleElementColor?)

    class HorizontalStackBorderRadiusStyle(val base: StyleElements.DPMeasurement?)

    class HorizontalStackBorderWidthStyle(val base: StyleElements.DPMeasurementSet?)

    /**
     * This is the only style here with a second value: background is a colour kept beside the base
     * fill colour.
     */
    class LocalImageFillColorStyle(
        val base: StyleElements.SimpleElementColor?,
        val background: StyleElements.SimpleElementColor?
    )

    class LocalImageMarginStyle(val base: StyleElements.DPMeasurementSet?)

    class SpacerHeightStyle(val base: StyleElements.DPMeasurement?)

    class TextBasedJustifyStyle(val base: StyleElements.Position?)

    class TextBasedLineHeightStyle(val base: StyleElements.DPMeasurement?)

    class TextBasedMarginStyle(val base: StyleElements.DPMeasurementSet?)

    class TextBasedTextColorStyle(val base: StyleElements.SimpleElementColor?)
}
