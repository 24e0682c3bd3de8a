/*
 * Binds a document-instructions rendering onto an inflated view binding. showRendering hides the
 * title or body when they are null and renders a present body as Markdown. It then wires the
 * camera button, the upload button and the navigation bar to the rendering's callbacks, and
 * applies the step style when one is given. The companion Factory pairs the binding's inflate
 * function with this constructor, so the workflow UI can create a runner for each inflated view.
 */
package document.steps

import android.graphics.Color
import android.view.View
import com.squareup.workflow1.ui.LayoutRunner
import com.squareup.workflow1.ui.ViewEnvironment
import com.squareup.workflow1.ui.ViewFactory
import com.jalrador.sdk2.inquiry.document.databinding.Pi2DocumentInstructionsBinding
import com.jalrador.sdk2.inquiry.steps.ui.network.styling.StepStyles
import markdown.MarkdownRenderer
import navigation.ControlsState
import ui.style.ButtonStyler
import ui.style.ImageStyler
import ui.style.TextStyler

class DocumentInstructionsLayout(private val binding: Pi2DocumentInstructionsBinding) : LayoutRunner<DocumentScreens.DocumentReview.DocumentInstructionsRendering> {

  override fun showRendering(rendering: DocumentScreens.DocumentReview.DocumentInstructionsRendering, viewEnvironment: ViewEnvironment) = with(binding) {
    // Title Text Bindings
    if (rendering.title == null) {
        title.visibility = View.GONE
    } else {
        title.visibility = View.VISIBLE
        title.text = rendering.title
    }

    // Body Text Bindings
    if (rendering.body == null) {
        body.visibility = View.GONE
    } else {
        body.visibility = View.VISIBLE
        MarkdownRenderer.create(binding.root.context).setMarkdown(body, rendering.body)
    }

    // Each button disables the other one before running its action
    cameraButton.isEnabled = true
    uploadButton.isEnabled = true
    cameraButton.setOnClickListener {
        uploadButton.isEnabled = false
        rendering.onCameraClick()
    }
    uploadButton.setOnClickListener {
        cameraButton.isEnabled = false
        rendering.onUploadClick()
    }

    // The lambdas call the actions of the rendering captured in this call, and the enabled flags
    // are passed through as they are.
    navigationBar.state = ControlsState(
        rendering.primaryEnabled, { rendering.primaryAction() },
        rendering.secondaryEnabled, { rendering.secondaryAction() }
    )

    // With a null style nothing is reset, so colours and styles set by an earlier rendering stay
    // on the views.
    if (rendering.style != null) {
        applyStyle(rendering.style)
    }
  }

  private fun applyStyle(
        style: StepStyles.DocumentStepStyle
    ) {

        // Root Background
        style.backgroundColorValue?.let {
            // Color.parseColor throws IllegalArgumentException on a string it cannot parse.
            val backgroundColor = Color.parseColor(it)
            binding.root.setBackgroundColor(backgroundColor)
        }

        // This runs after the solid colour above, so a drawable from the style replaces that
        // colour.
        style.createBackgroundDrawable(binding.root.context)?.let {
            binding.root.background = it
        }

        // Navigation Bar
        style.headerButtonColor?.let { binding.navigationBar.controlsColor = Color.parseColor(it) }

        // Title Text
        style.titleTextStyle?.let { TextStyler.applyStyle(binding.title, it) }

        // Body Text
        style.textBasedComponentStyle?.let { TextStyler.applyStyle(binding.body, it) }

        // Camera Button
        style.submitButtonComponentStyle?.let { ButtonStyler.applyStyle(binding.cameraButton, it) }

        // Upload Button
        style.cancelButtonStyle?.let { ButtonStyler.applyStyle(binding.uploadButton, it) }

        // Lottie Animation
        style.localImageStyle?.let {
            // The animation is loaded only when the style has a local image style.
            binding.imageviewDocumentStarthero.setAnimation(LottieAnimations.documentStartHero)
            ImageStyler.applyStyle(
                binding.imageviewDocumentStarthero,
                it,
                arrayOf("#190051"),
                arrayOf("#F2EAFF", "#AA84FF"),
                arrayOf("#FFFFFF")
            )
        }
  }

  companion object Factory : ViewFactory<DocumentScreens.DocumentReview.DocumentInstructionsRendering> by LayoutRunner.bind(
    Pi2DocumentInstructionsBinding::inflate,
    ::DocumentInstructionsLayout
  )
}
