/*
 * Holds the small value types the styles are built from: a dp length, a four-sided set of lengths,
 * a colour string, and wrapped position and axis choices.
 */
package com.jalrador.sdk2.inquiry.steps.ui.network.styling

/**
 * The building blocks the server's styles are made of.
 */
class StyleElements {

    class DPMeasurement(val dp: Double?)

    /**
     * Each side may be null on its own, so a set can give only some of its sides.
     */
    class DPMeasurementSet(
        val top: DPMeasurement?,
        val bottom: DPMeasurement?,
        val left: DPMeasurement?,
        val right: DPMeasurement?
    )

    class SimpleElementColor(val value: String?)

    enum class PositionType { START, CENTER, END }

    class Position(val base: PositionType?)

    enum class Axis { HORIZONTAL, VERTICAL }

    class AxisContainer(val base: Axis?)
}
