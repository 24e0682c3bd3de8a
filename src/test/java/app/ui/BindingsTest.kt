/*
 * Inflates each generated view binding once under a Material Components theme. Inflating a binding
 * fails if its layout lacks a view the binding requires, so reaching the end shows that each
 * binding matches its layout. The last binding is attached to its parent, and the test checks the
 * attachment.
 */
package app.ui

import android.app.Application
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.appcompat.view.ContextThemeWrapper
import app.ui.binding.FormBinding
import app.ui.binding.LottieBinding
import app.ui.binding.MaterialCardBinding
import app.ui.binding.RecyclerScreenBinding
import app.ui.binding.ScrollCardBinding
import app.ui.flow.FlowScreenBinding
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BindingsTest {

    @Test
    fun everyBindingFindsItsViewsInTheLayoutItInflates() {
        // Material widgets refuse to inflate without a MaterialComponents theme, so the
        // application context is wrapped in one.
        val context = ContextThemeWrapper(RuntimeEnvironment.getApplication(), com.google.android.material.R.style.Theme_MaterialComponents_Light)
        val inflater = LayoutInflater.from(context)
        // The parent supplies layout params for each root; passing false inflates a root without
        // attaching it.
        val parent = FrameLayout(context)
        LottieBinding.inflate(inflater, parent, false)
        FormBinding.inflate(inflater, parent, false)
        MaterialCardBinding.inflate(inflater, parent, false)
        RecyclerScreenBinding.inflate(inflater, parent, false)
        ScrollCardBinding.inflate(inflater, parent, false)
        // Passing true attaches the root to the parent, which assertSame confirms.
        val flow = FlowScreenBinding.inflate(inflater, parent, true)
        assertSame(parent, flow.root.parent)
    }
}
