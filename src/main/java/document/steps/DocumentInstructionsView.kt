/*
 * Renders a document-upload instructions screen from a UiScreen description and sends its button
 * taps and navigation to callback lambdas. The view factory inflates a generic step layout and
 * adds the built component views to its content and footer containers. On each rendering it looks
 * up the four named buttons in the component map and rebinds their click listeners and the back
 * and cancel controls. As a Parcelable, the rendering writes and reads every field, callbacks
 * included, in one fixed order.
 */
package document.steps

import android.os.Parcel
import android.os.Parcelable
import android.view.View
import com.squareup.workflow1.ui.AndroidViewRendering
import com.squareup.workflow1.ui.LayoutRunner
import com.squareup.workflow1.ui.ViewEnvironment
import com.squareup.workflow1.ui.ViewFactory
import com.jalrador.sdk2.inquiry.shared.databinding.Pi2GenericUiStepScreenBinding
import com.jalrador.sdk2.inquiry.steps.ui.UiScreen
import navigation.ControlsState
import uicomponents.ScreenViewRegistry
import uicomponents.ViewHolderEntry
import java.io.Serializable

class DocumentInstructionsView(
  private val screen: UiScreen,
  private val selectDocumentButtonName: String?,
  private val selectPhotoButtonName: String?,
  private val takePhotoButtonName: String?,
  private val launchUploadOptionButtonName: String?,
  private val backStepEnabled: Boolean,
  val onBack: () -> Unit,
  private val cancelButtonEnabled: Boolean,
  val onCancel: () -> Unit,
  private val onSelectDocument: () -> Unit,
  private val onSelectPhotoFromLibrary: () -> Unit,
  private val onTakePhoto: () -> Unit,
  private val onLaunchUploadOptionsDialog: () -> Unit
) : AndroidViewRendering<DocumentInstructionsView>, Parcelable {

  // Builds the screen's UI components once per inflated binding.
  override val viewFactory: ViewFactory<DocumentInstructionsView> =
    LayoutRunner.bind(Pi2GenericUiStepScreenBinding::inflate) { binding ->
      val context = binding.root.context
      // createViews supplies the content view, an optional footer view and the componentViews map
      // that showRendering searches by name.
      val screenViews = ScreenViewRegistry.createViews(context, screen, false)
      binding.contentContainer.addView(screenViews.contentView)
      // The footer is added only when the screen produced one, so otherwise the footer container
      // stays empty.
      if (screenViews.footerView != null) {
        binding.footerContainer.addView(screenViews.footerView)
      }
      // This inner runner runs for every new rendering and reuses the views built above along with
      // their captured name map.
      LayoutRunner { rendering, viewEnvironment ->
        showRendering(binding, rendering, viewEnvironment, screenViews.componentViews.byName)
      }
    }

  /**
   * Listeners come from the passed rendering rather than this, so a newer rendering's callbacks
   * replace those of the instance that built the views.
   */
  private fun showRendering(
    binding: Pi2GenericUiStepScreenBinding,
    rendering: DocumentInstructionsView,
    viewEnvironment: ViewEnvironment,
    map: Map<String, ViewHolderEntry>
  ) {
    // A null button name, or a name missing from the map, yields null and skips that listener; for
    // example, takePhotoButtonName = null leaves that button unbound.
    map[rendering.selectDocumentButtonName]?.view?.setOnClickListener(rendering::onSelectDocumentClick)
    map[rendering.selectPhotoButtonName]?.view?.setOnClickListener(rendering::onSelectPhotoClick)
    map[rendering.takePhotoButtonName]?.view?.setOnClickListener(rendering::onTakePhotoClick)
    map[rendering.launchUploadOptionButtonName]?.view?.setOnClickListener(rendering::onUploadOptionsClick)
    // The wrapper lambdas call the current rendering's onBack and onCancel on each tap.
    binding.navigationBar.setState(
      ControlsState(
        rendering.backStepEnabled,
        {
          rendering.onBack()
        },
        rendering.cancelButtonEnabled,
        {
          rendering.onCancel()
        }
      )
    )
  }

  /**
   * These adapters fit the View.OnClickListener shape, ignore the view argument and forward only
   * to the matching callback.
   */
  @Suppress("NOTHING_TO_INLINE")
  private inline fun onUploadOptionsClick(view: View) {
    onLaunchUploadOptionsDialog()
  }

  @Suppress("NOTHING_TO_INLINE")
  private inline fun onSelectDocumentClick(view: View) {
    onSelectDocument()
  }

  @Suppress("NOTHING_TO_INLINE")
  private inline fun onSelectPhotoClick(view: View) {
    onSelectPhotoFromLibrary()
  }

  @Suppress("NOTHING_TO_INLINE")
  private inline fun onTakePhotoClick(view: View) {
    onTakePhoto()
  }

  override fun describeContents(): Int = 0

  /**
   * Field order must match createFromParcel exactly. Booleans are written as 1 or 0, and each
   * callback must be Serializable for its cast to succeed.
   */
  override fun writeToParcel(out: Parcel, flags: Int) {
    out.writeParcelable(screen, flags)
    out.writeString(selectDocumentButtonName)
    out.writeString(selectPhotoButtonName)
    out.writeString(takePhotoButtonName)
    out.writeString(launchUploadOptionButtonName)
    out.writeInt(if (backStepEnabled) 1 else 0)
    out.writeSerializable(onBack as Serializable)
    out.writeInt(if (cancelButtonEnabled) 1 else 0)
    out.writeSerializable(onCancel as Serializable)
    out.writeSerializable(onSelectDocument as Serializable)
    out.writeSerializable(onSelectPhotoFromLibrary as Serializable)
    out.writeSerializable(onTakePhoto as Serializable)
    out.writeSerializable(onLaunchUploadOptionsDialog as Serializable)
  }

  companion object {
    @JvmField
    val CREATOR: Parcelable.Creator<DocumentInstructionsView> = object :
      Parcelable.Creator<DocumentInstructionsView> {
      @Suppress("UNCHECKED_CAST")
      override fun createFromParcel(`in`: Parcel) = DocumentInstructionsView(
        screen = `in`.readParcelable<UiScreen>(
          DocumentInstructionsView::class.java.classLoader
        )!!,
        selectDocumentButtonName = `in`.readString(),
        selectPhotoButtonName = `in`.readString(),
        takePhotoButtonName = `in`.readString(),
        launchUploadOptionButtonName = `in`.readString(),
        backStepEnabled = `in`.readInt() != 0,
        onBack = `in`.readSerializable() as () -> Unit,
        cancelButtonEnabled = `in`.readInt() != 0,
        onCancel = `in`.readSerializable() as () -> Unit,
        onSelectDocument = (`in`.readSerializable()) as () -> Unit,
        onSelectPhotoFromLibrary = (`in`.readSerializable() as () -> Unit),
        onTakePhoto = (`in`.readSerializable() as () -> Unit),
        onLaunchUploadOptionsDialog = (`in`.readSerializable() as () -> Unit)
      )

      // Returns a null-filled array of the requested size for the Parcelable creator contract.
      override fun newArray(size: Int) = arrayOfNulls<DocumentInstructionsView?>(size)
    }
  }
}
