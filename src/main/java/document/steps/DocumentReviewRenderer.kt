/*
 * Binds each document review rendering to its layout: title, markdown body, a tile list, submit
 * and navigation controls, and a hideable bottom sheet with upload, photo library and camera
 * buttons. Tapping a tile expands the sheet, and each sheet button collapses it before calling its
 * rendering callback. The sheet callback enables those buttons only while the sheet is expanded.
 * The sheet callback and tile adapter are created on the first render and reused afterwards.
 */
package document.steps

import android.content.res.ColorStateList
import android.graphics.Color
import android.view.View
import markdown.e_2
import colors.DimensionConverter
import colors.ViewStateHelper
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.squareup.workflow1.ui.LayoutRunner
import com.squareup.workflow1.ui.ViewEnvironment
import com.squareup.workflow1.ui.ViewFactory
import com.jalrador.sdk2.inquiry.steps.ui.network.styling.StepStyles
import databinding.Pi2DocumentReviewBinding
import document.DocumentScreens.DocumentReview.DocumentReviewRendering
import navigation.ControlsState
import ui.style.ButtonStyler
import ui.style.TextStyler
import views.ViewBackgroundUtil

/**
 * Holds one binding for its lifetime, so state kept here and in the recycler view's adapter
 * persists across every showRendering call.
 */
internal class DocumentReviewRenderer(private val binding: Pi2DocumentReviewBinding) :
  LayoutRunner<DocumentReviewRendering> {

  /**
   * Set after the first render so the sheet callback is registered once; without it each rendering
   * would stack another callback.
   */
  private var isSheetCallbackAdded = false

  companion object Factory :
    ViewFactory<DocumentReviewRendering> by LayoutRunner.bind(
      Pi2DocumentReviewBinding::inflate,
      ::DocumentReviewRenderer,
    )

  /**
   * Runs on every new rendering; the divider starts hidden and only the sheet's slide callback
   * shows it again.
   */
  override fun showRendering(
    rendering: DocumentReviewRendering,
    viewEnvironment: ViewEnvironment,
  ) {
    // Handle visibility of UI elements
    binding.dividerView.visibility = View.GONE

    // Title
    binding.title.text = rendering.title

    // Body
    rendering.body?.let { bodyText ->
      val markwon = e_2.b(binding.root.context)
      // When body is null this block is skipped, and the body view keeps the text it showed
      // before.
      markwon.c(binding.body, bodyText)
    }

    // Bottom sheet
    val persistentBottomSheet =
      BottomSheetBehavior.from(binding.bottomSheet).apply {
        // Lets the sheet slide past collapsed into the hidden state.
        isHideable = true
      }
    if (!isSheetCallbackAdded) persistentBottomSheet.addBottomSheetCallback(
      object : BottomSheetBehavior.BottomSheetCallback() {
        override fun onSlide(
          bottomSheet: View,
          slideOffset: Float,
        ) {
          // slideOffset is negative between hidden and collapsed and runs from 0 to 1 between
          // collapsed and expanded, so at 0.5 the overlay shows at half opacity.
          if (slideOffset <= 0f) {
            binding.dividerView.visibility = View.GONE
          } else {
            binding.dividerView.visibility = View.VISIBLE
            binding.dividerView.alpha = slideOffset
          }
        }

        override fun onStateChanged(
          bottomSheet: View,
          newState: Int,
        ) {
          // Dragging, settling and hidden states leave the buttons unchanged.
          when (newState) {
            BottomSheetBehavior.STATE_EXPANDED -> {
              binding.uploadButton.isEnabled = true
              binding.photoLibraryButton.isEnabled = true
              binding.cameraButton.isEnabled = true
            }
            BottomSheetBehavior.STATE_COLLAPSED -> {
              binding.uploadButton.isEnabled = false
              binding.photoLibraryButton.isEnabled = false
              binding.cameraButton.isEnabled = false
            }
          }
        }
      },
    )
    isSheetCallbackAdded = true

    // Recycler View
    val adapter: DocumentTileAdapter
    /**
     * tileData and style are read only from the first rendering; later renderings change the list
     * only through updateTiles.
     */
    if (binding.recyclerView.adapter == null) {
      adapter = DocumentTileAdapter(
        binding.root.context,
        rendering.tileData,
        { persistentBottomSheet.state = BottomSheetBehavior.STATE_EXPANDED },
        rendering.style,
      )
      binding.recyclerView.adapter = adapter
    } else {
      adapter = binding.recyclerView.adapter as DocumentTileAdapter
    }

    /**
     * If isProcessing is true, the tiles are disabled whatever isUploadAllowed says.
     */
    val isEnabled = !rendering.isProcessing && rendering.isUploadAllowed
    adapter.updateTiles(isEnabled, rendering.tiles)
    /**
     * Replaced on each render so tile taps reach the latest rendering's callback.
     */
    adapter.setOnTileSelected { rendering.onTileSelected(it) }

    // Tapping the overlay collapses the bottom sheet
    binding.dividerView.setOnClickListener {
      persistentBottomSheet.state = BottomSheetBehavior.STATE_COLLAPSED
    }

    // OnClick listeners
    binding.uploadButton.setOnClickListener {
      // Collapsing triggers onStateChanged, which disables all three sheet buttons once the sheet
      // is collapsed.
      persistentBottomSheet.state = BottomSheetBehavior.STATE_COLLAPSED
      rendering.onUploadClick()
    }
    binding.photoLibraryButton.setOnClickListener {
      persistentBottomSheet.state = BottomSheetBehavior.STATE_COLLAPSED
      rendering.onPhotoLibraryClick()
    }
    binding.cameraButton.setOnClickListener {
      persistentBottomSheet.state = BottomSheetBehavior.STATE_COLLAPSED
      rendering.onCameraClick()
    }
    /**
     * ViewStateHelper below also receives this button.
     */
    binding.submitButton.isEnabled = rendering.isSubmitEnabled
    binding.submitButton.setOnClickListener { rendering.onSubmit() }

    // Screen controls
    binding.navigationBar.setState(
      ControlsState(
        rendering.hasBackButton,
        { rendering.onBack() },
        rendering.hasCloseButton,
        { rendering.onClose() },
      ),
    )

    // Loading/error state
    ViewStateHelper.update(
      binding.root,
      rendering.loadingState,
      rendering.errorState,
      binding.submitButton,
      4,
      10000,
    )

    // Apply styles
    rendering.style?.let { style -> applyStyle(style) }
  }

  /**
   * Each style part applies only when present. Color strings go through Color.parseColor, which
   * throws on unparseable input. Null padding sides keep the sheet's current padding.
   */
  private fun applyStyle(style: StepStyles.DocumentStepStyle) {

    //Apply background color
    style.getBackgroundColorValue()?.let { backgroundColor ->
      val backgroundColorInt = Color.parseColor(backgroundColor)
      // If the style also yields a background drawable, that drawable replaces this root color
      // below.
      binding.root.setBackgroundColor(backgroundColorInt)
      binding.bottomSheet.backgroundTintList = ColorStateList.valueOf(backgroundColorInt)
    }

    // Apply background drawable to bottom sheet
    style.createBackgroundDrawable(binding.root.context)?.let { drawable ->
      ViewBackgroundUtil.applyBackground(binding.bottomSheet, drawable)
    }

    // Apply background drawable to root view
    style.createBackgroundDrawable(binding.root.context)?.let { drawable ->
      binding.root.background = drawable
    }

    //Apply controls color to header buttons
    style.getHeaderButtonColor()?.let { color ->
      binding.navigationBar.controlsColor = Color.parseColor(color)
    }

    // Apply text styling
    style.getTitleTextStyle()?.let { textStyle ->
      TextStyler.applyTextStyle(binding.title, textStyle)
      TextStyler.applyTextStyle(binding.uploadTitle, textStyle)
    }

    style.getTextBasedComponentStyle()?.let { textStyle ->
      TextStyler.applyTextStyle(binding.body, textStyle)
    }

    // Apply button styling
    style.getSubmitButtonComponentStyle()?.let { buttonStyle ->
      ButtonStyler.applyButtonStyle(binding.submitButton, buttonStyle)
      // The camera button takes the submit style, while the photo library and upload buttons take
      // the cancel style.
      ButtonStyler.applyButtonStyle(binding.cameraButton, buttonStyle)
    }

    // Apply button styling
    style.getCancelButtonStyle()?.let { buttonStyle ->
      ButtonStyler.applyButtonStyle(binding.photoLibraryButton, buttonStyle)
      ButtonStyler.applyButtonStyle(binding.uploadButton, buttonStyle)
    }

    //Apply padding
    style.getPaddingSet()?.let { paddingSet ->
      binding.bottomSheet.setPadding(
        paddingSet.getLeft()?.getValue()?.let { DimensionConverter.toPixels(it).toInt() }
          ?: binding.bottomSheet.paddingLeft,
        paddingSet.getTop()?.getValue()?.let { DimensionConverter.toPixels(it).toInt() }
          ?: binding.bottomSheet.paddingTop,
        paddingSet.getRight()?.getValue()?.let { DimensionConverter.toPixels(it).toInt() }
          ?: binding.bottomSheet.paddingRight,
        paddingSet.getBottom()?.getValue()?.let { DimensionConverter.toPixels(it).toInt() }
          ?: binding.bottomSheet.paddingBottom,
      )
    }
  }
}
