/*
 * Styles ConstraintLayout stack containers from component style objects. Each public extension
 * applies an optional constraint set and padding, then replaces the view's background with a newly
 * built LayerDrawable. Clickable stacks choose stroke and fill colors by ComponentState;
 * horizontal stacks use one fixed set. Both background builders stroke a rectangle
 * GradientDrawable with the widest side width, then use negative layer insets to push unwanted
 * stroke past the view bounds.
 */
package ui.style

import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable

import androidx.constraintlayout.widget.ConstraintLayout

import com.jalrador.sdk2.inquiry.steps.ui.network.UiComponent

import colors.toDp
import ui.view.setConstraintSet

import kotlin.math.ceil

/**
 * A null style returns early, so the current padding, constraints and background stay as they are.
 */
fun ConstraintLayout.applyActiveClickableStyle(style: UiComponent.ClickableStackComponentStyle?) {
    if (style == null) return

    applyClickablePadding(this, style)
    background = createClickableBackground(style, ComponentState.ACTIVE)
}

fun ConstraintLayout.applyBaseClickableStyle(styles: UiComponent.ClickableStackComponentStyle) {
    applyClickablePadding(this, styles)
    background = createClickableBackground(styles, ComponentState.BASE)
}

fun ConstraintLayout.applyHorizontalStyle(styles: UiComponent.HorizontalStackComponentStyle) {
    applyHorizontalPadding(this, styles)
    background = createHorizontalBackground(styles)
}

fun ConstraintLayout.applyDisabledClickableStyle(style: UiComponent.ClickableStackComponentStyle?) {
    if (style == null) return

    applyClickablePadding(this, style)
    background = createClickableBackground(style, ComponentState.DISABLED)
}

/**
 * Each padding side is passed through toDp and truncated by toInt. A missing side keeps the
 * layout's current padding, so a partial style changes only the sides it names.
 */
private fun applyClickablePadding(layout: ConstraintLayout, style: UiComponent.ClickableStackComponentStyle) {
    style.Q()?.let {
        layout.setConstraintSet(it)
    }

    style.S()?.let { padding ->
        layout.setPadding(
            padding.b()?.a()?.toDp()?.toInt() ?: layout.paddingLeft,
            padding.e()?.a()?.toDp()?.toInt() ?: layout.paddingTop,
            padding.c()?.a()?.toDp()?.toInt() ?: layout.paddingRight,
            padding.a()?.a()?.toDp()?.toInt() ?: layout.paddingBottom
        )
    }
}

private fun applyHorizontalPadding(layout: ConstraintLayout, style: UiComponent.HorizontalStackComponentStyle) {
    style.I()?.let {
        layout.setConstraintSet(it)
    }

    style.K()?.let { padding ->
        layout.setPadding(
            padding.b()?.a()?.toDp()?.toInt() ?: layout.paddingLeft,
            padding.e()?.a()?.toDp()?.toInt() ?: layout.paddingTop,
            padding.c()?.a()?.toDp()?.toInt() ?: layout.paddingRight,
            padding.a()?.a()?.toDp()?.toInt() ?: layout.paddingBottom
        )
    }
}

private fun createClickableBackground(styles: UiComponent.ClickableStackComponentStyle, state: ComponentState): LayerDrawable {
    val shape = GradientDrawable()
    shape.shape = GradientDrawable.RECTANGLE

    // The stroke takes the largest of the four widths under x(), each rounded up after toDp, and a
    // missing width counts as 0. For example, widths of 1.2 and 2.4 after toDp become 2 and 3, so
    // the stroke is 3.
    val borderWidth = (arrayOf<Number>(
        styles.x()?.e()?.a() ?: 0,
        styles.x()?.a()?.a() ?: 0,
        styles.x()?.b()?.a() ?: 0,
        styles.x()?.c()?.a() ?: 0
    ).maxOfOrNull { ceil(it.toDouble().toDp()) } ?: 0.0).toInt()

    // A missing color string gives 0, which is fully transparent. Color.parseColor throws
    // IllegalArgumentException on a string it cannot parse.
    val borderColor = when (state) {
        ComponentState.BASE -> styles.o()?.let { Color.parseColor(it) } ?: 0
        ComponentState.ACTIVE -> styles.b()?.let { Color.parseColor(it) } ?: 0
        ComponentState.DISABLED -> styles.I()?.let { Color.parseColor(it) } ?: 0
    }
    shape.setStroke(borderWidth, borderColor)

    // All eight radii are equal, so every corner is rounded alike; with no radius the corners stay
    // square.
    styles.u()?.a()?.toDp()?.let { radius ->
        val corner = radius.toFloat()
        shape.mutate().let { it as GradientDrawable }.cornerRadii =
            floatArrayOf(corner, corner, corner, corner, corner, corner, corner, corner)
    }

    val backgroundColor = when (state) {
        ComponentState.BASE -> styles.m()
        ComponentState.ACTIVE -> styles.a()
        ComponentState.DISABLED -> styles.H()
    }
    backgroundColor?.let {
        // A single empty state set matches every view state, so the fill color ignores pressed or
        // enabled state.
        shape.color = ColorStateList(arrayOf(intArrayOf()), intArrayOf(Color.parseColor(it)))
    }

    val layers = arrayOf<Drawable>(shape)
    val layerDrawable = LayerDrawable(layers)

    // Shift each edge outward so that only the width set for that side stays visible.
    val topInset = styles.x()?.e()?.a()?.let { width -> -(borderWidth - ceil(width.toDp()).toInt()) } ?: -borderWidth
    val bottomInset = styles.x()?.a()?.a()?.let { width -> -(borderWidth - ceil(width.toDp()).toInt()) } ?: -borderWidth
    val startInset = styles.x()?.b()?.a()?.let { width -> -(borderWidth - ceil(width.toDp()).toInt()) } ?: -borderWidth
    val endInset = styles.x()?.c()?.a()?.let { width -> -(borderWidth - ceil(width.toDp()).toInt()) } ?: -borderWidth
    // With stroke 3 and a top width of 1, the top inset is -(3-1) = -2, so two pixels fall outside
    // the bounds and 1 shows. A side with no width gets -3 and is hidden, while the widest side
    // gets 0.
    layerDrawable.setLayerInset(
        0,
        startInset,
        topInset,
        endInset,
        bottomInset
    )

    return layerDrawable
}

/**
 * Follows the same steps as createClickableBackground, without a state. Widths come from u(),
 * stroke color from l(), radius from r() and fill from h(), with the same defaults and inset
 * arithmetic.
 */
private fun createHorizontalBackground(styles: UiComponent.HorizontalStackComponentStyle): LayerDrawable {
    val shape = GradientDrawable()
    shape.shape = GradientDrawable.RECTANGLE

    val borderWidth = (arrayOf<Number>(
        styles.u()?.e()?.a() ?: 0,
        styles.u()?.a()?.a() ?: 0,
        styles.u()?.b()?.a() ?: 0,
        styles.u()?.c()?.a() ?: 0
    ).maxOfOrNull { ceil(it.toDouble().toDp()) } ?: 0.0).toInt()

    shape.setStroke(borderWidth, styles.l()?.let { Color.parseColor(it) } ?: 0)

    styles.r()?.a()?.toDp()?.let { radius ->
        val corner = radius.toFloat()
        shape.mutate().let { it as GradientDrawable }.cornerRadii =
            floatArrayOf(corner, corner, corner, corner, corner, corner, corner, corner)
    }

    styles.h()?.let { color ->
        shape.color = ColorStateList(arrayOf(intArrayOf()), intArrayOf(Color.parseColor(color)))
    }

    val layers = arrayOf<Drawable>(shape)
    val layerDrawable = LayerDrawable(layers)

    // Shift each edge outward so that only the width set for that side stays visible.
    val topInset = styles.u()?.e()?.a()?.let { width -> -(borderWidth - ceil(width.toDp()).toInt()) } ?: -borderWidth
    val bottomInset = styles.u()?.a()?.a()?.let { width -> -(borderWidth - ceil(width.toDp()).toInt()) } ?: -borderWidth
    val startInset = styles.u()?.b()?.a()?.let { width -> -(borderWidth - ceil(width.toDp()).toInt()) } ?: -borderWidth
    val endInset = styles.u()?.c()?.a()?.let { width -> -(borderWidth - ceil(width.toDp()).toInt()) } ?: -borderWidth
    layerDrawable.setLayerInset(
        0,
        startInset,
        topInset,
        endInset,
        bottomInset
    )

    return layerDrawable
}
