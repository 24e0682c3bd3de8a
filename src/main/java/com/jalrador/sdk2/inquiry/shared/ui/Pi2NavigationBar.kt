package com.jalrador.sdk2.inquiry.shared.ui

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/**
 * The bar at the top of the identity screens that holds their back and cancel controls.
 */
class Pi2NavigationBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : FrameLayout(context, attrs)
