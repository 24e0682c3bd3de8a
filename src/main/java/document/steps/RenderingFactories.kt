/*
 * Exposes the document step screens' view factories as one set through a static getter.
 */
package document.steps

import com.squareup.workflow1.ui.ViewFactory

class RenderingFactories {

  companion object {
    @JvmStatic
    fun getFactories(): Set<ViewFactory<*>> = setOf(
      DocumentInstructionsLayout.factory,
      DocumentScreenLayout.factory,
      DocumentReviewRenderer.factory
    )
  }
}
