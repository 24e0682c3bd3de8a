/*
 * A Workflow UI rendering for the passport NFC scan step, built the same way as the instructions
 * rendering. The view factory inflates the generic layout and creates the UiScreen's component
 * views once. Each update then passes through showRendering to rebind the confirm, back and cancel
 * actions to the latest rendering. Parcelling stores the screen, the confirm component name, both
 * flags and the three callbacks in constructor order.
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

internal class PassportNfcScanRendering(
    private val uiScreen: UiScreen,
    private val confirmButtonComponentName: String?,
    private val backStepEnabled: Boolean,
    val onBack: () -> Unit,
    private val cancelButtonEnabled: Boolean,
    val onCancel: () -> Unit,
    private val onNext: () -> Unit,
) : AndroidViewRendering<PassportNfcScanRendering>, Parcelable {

    // Inflates the generic step layout and fills it with the views built for the screen's components.
    override val viewFactory: ViewFactory<PassportNfcScanRendering> =
        LayoutRunner.bind(GenericUiStepScreenBinding::inflate) { binding ->
            val context = binding.root.context
            // Component views are created once per inflation and captured by the runner, so
            // rendering updates never rebuild them.
            val result = ScreenViewRegistry.createViews(context, uiScreen, false)
            binding.contentContainer.addView(result.view)
            result.footerView?.let { binding.footerContainer.addView(it) }

            object : LayoutRunner<PassportNfcScanRendering> {
                override fun showRendering(
                    rendering: PassportNfcScanRendering,
                    viewEnvironment: ViewEnvironment
                ) {
                    // This delegates to the outer showRendering, passing the byName map kept from
                    // the inflation step.
                    this@PassportNfcScanRendering.showRendering(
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
        rendering: PassportNfcScanRendering,
        viewEnvironment: ViewEnvironment,
        map: Map<String, ViewHolderEntry>
    ) {
        // The lookup uses this instance's confirmButtonComponentName. If the name is null or
        // absent from the map, nothing is clicked through to onNext.
        map[confirmButtonComponentName]?.view?.setOnClickListener {
            rendering.onNext()
        }
        // The back and cancel flags and callbacks are taken from the incoming rendering on every
        // update.
        binding.navigationBar.setState(
            ControlsState(rendering.backStepEnabled,
                { rendering.onBack() },
                rendering.cancelButtonEnabled,
                { rendering.onCancel() })
        )
    }

    override fun describeContents() = 0

    /**
     * The field order here is the contract with createFromParcel; changing one without the other
     * misreads every later value.
     */
    override fun writeToParcel(out: Parcel, i: Int) {
        out.writeParcelable(uiScreen, i)
        out.writeString(confirmButtonComponentName)
        out.writeInt(if (backStepEnabled) 1 else 0)
        // The callbacks are written as Serializable objects, so a non-Serializable lambda throws
        // ClassCastException here.
        out.writeSerializable(onBack as Serializable)
        out.writeInt(if (cancelButtonEnabled) 1 else 0)
        out.writeSerializable(onCancel as Serializable)
        out.writeSerializable(onNext as Serializable)
    }

    companion object CREATOR : Parcelable.Creator<PassportNfcScanRendering> {
        override fun createFromParcel(parcel: Parcel): PassportNfcScanRendering {
            // The constructor is rebuilt in write order: 0 reads as false and other ints as true.
            // The `!!` throws if no UiScreen was stored.
            return PassportNfcScanRendering(
                parcel.readParcelable(PassportNfcScanRendering::class.java.classLoader)!!,
                parcel.readString(),
                parcel.readInt() != 0,
                parcel.readSerializable() as () -> Unit,
                parcel.readInt() != 0,
                parcel.readSerializable() as () -> Unit,
                parcel.readSerializable() as () -> Unit,
            )
        }

        override fun newArray(size: Int): Array<PassportNfcScanRendering?> {
            return arrayOfNulls(size)
        }
    }
}
