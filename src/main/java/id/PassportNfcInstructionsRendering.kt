/*
 * A Workflow UI rendering for the passport NFC instructions step. It builds its views from a
 * UiScreen and wires the confirm button and navigation bar to callbacks. The view factory creates
 * the component views once per inflation. Each later update goes through showRendering, which
 * rebinds the listeners to the incoming rendering, so new callbacks take effect without rebuilding
 * views. The class is also Parcelable: it writes its fields in constructor order, and CREATOR
 * reads them back in that same order.
 */
package id

import android.os.Parcel
import android.os.Parcelable
import com.squareup.workflow1.ui.AndroidViewRendering
import com.squareup.workflow1.ui.LayoutRunner
import com.squareup.workflow1.ui.ViewEnvironment
import com.squareup.workflow1.ui.ViewFactory
import com.jalrador.sdk2.inquiry.steps.ui.UiScreen
import de.GenericUiStepScreenBinding
import ee.ControlsState
import fe.ScreenViewRegistry
import fe.ViewHolderEntry
import java.io.Serializable

internal class PassportNfcInstructionsRendering(
    private val uiScreen: UiScreen,
    private val confirmButtonComponentName: String?,
    private val backStepEnabled: Boolean,
    val onBack: () -> Unit,
    private val cancelButtonEnabled: Boolean,
    val onCancel: () -> Unit,
    private val onNext: () -> Unit,
) : AndroidViewRendering<PassportNfcInstructionsRendering>, Parcelable {

    // Inflates the generic step layout and fills it with the views built for the screen's components.
    override val viewFactory: ViewFactory<PassportNfcInstructionsRendering> =
        LayoutRunner.bind(GenericUiStepScreenBinding::inflate) { binding ->
            val context = binding.root.context
            // Built once when the layout is inflated; the runner below captures result, so every
            // later update reuses the same byName map.
            val result = ScreenViewRegistry.createViews(context, uiScreen, false)
            binding.contentContainer.addView(result.view)
            result.footerView?.let { binding.footerContainer.addView(it) }

            object : LayoutRunner<PassportNfcInstructionsRendering> {
                override fun showRendering(
                    rendering: PassportNfcInstructionsRendering,
                    viewEnvironment: ViewEnvironment
                ) {
                    // Called on the instance whose factory inflated the view, while the data comes
                    // from the rendering passed in.
                    this@PassportNfcInstructionsRendering.showRendering(
                        binding,
                        rendering,
                        viewEnvironment,
                        result.componentViews.byName
                    )
                }
            }
        }

    private fun showRendering(
        binding: GenericUiStepScreenBinding,
        rendering: PassportNfcInstructionsRendering,
        viewEnvironment: ViewEnvironment,
        map: Map<String, ViewHolderEntry>
    ) {
        // The name comes from this instance, not from rendering. A null name, or one that matches
        // no component, finds nothing, so no click listener is set.
        map[confirmButtonComponentName]?.view?.setOnClickListener {
            rendering.onNext()
        }
        // The flags come from the incoming rendering, and the lambdas call that rendering's
        // callbacks, so each update replaces the back and cancel handlers.
        binding.navigationBar.setState(
            ControlsState(rendering.backStepEnabled,
                { rendering.onBack() },
                rendering.cancelButtonEnabled,
                { rendering.onCancel() })
        )
    }

    override fun describeContents() = 0

    /**
     * The write order must match the read order in createFromParcel; booleans are stored as 1 or
     * 0.
     */
    override fun writeToParcel(out: Parcel, i: Int) {
        out.writeParcelable(uiScreen, i)
        out.writeString(confirmButtonComponentName)
        out.writeInt(if (backStepEnabled) 1 else 0)
        // Each callback must be Serializable, or this cast throws ClassCastException and the
        // rendering cannot be parcelled.
        out.writeSerializable(onBack as Serializable)
        out.writeInt(if (cancelButtonEnabled) 1 else 0)
        out.writeSerializable(onCancel as Serializable)
        out.writeSerializable(onNext as Serializable)
    }

    companion object CREATOR : Parcelable.Creator<PassportNfcInstructionsRendering> {
        override fun createFromParcel(parcel: Parcel): PassportNfcInstructionsRendering {
            // Arguments are read in the order writeToParcel wrote them, and any nonzero int
            // becomes true. The `!!` makes a null UiScreen fail at once.
            return PassportNfcInstructionsRendering(
                parcel.readParcelable(PassportNfcInstructionsRendering::class.java.classLoader)!!,
                parcel.readString(),
                parcel.readInt() != 0,
                parcel.readSerializable() as () -> Unit,
                parcel.readInt() != 0,
                parcel.readSerializable() as () -> Unit,
                parcel.readSerializable() as () -> Unit,
            )
        }

        override fun newArray(size: Int): Array<PassportNfcInstructionsRendering?> {
            return arrayOfNulls(size)
        }
    }
}
