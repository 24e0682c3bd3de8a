/*
 * Wraps an already inflated ConstraintLayout that holds an overlay, an image, a circular progress
 * indicator and an animation; it has no inflate method of its own. bind checks the four children
 * in a fixed order, then builds the binding or throws, naming the first missing id.
 */
package app.ui.bindings;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import document.steps.ViewIds;

import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.jalrador.sdk2.inquiry.shared.ui.ThemeableLottieAnimationView;

public final class ProgressAnimationBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ThemeableLottieAnimationView animationView;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final CircularProgressIndicator progressIndicator;

  @NonNull
  public final View overlayView;

  private ProgressAnimationBinding(@NonNull ConstraintLayout rootView,
      @NonNull ThemeableLottieAnimationView animationView, @NonNull ImageView imageView,
      @NonNull CircularProgressIndicator progressIndicator, @NonNull View overlayView) {
    this.rootView = rootView;
    this.animationView = animationView;
    this.imageView = imageView;
    this.progressIndicator = progressIndicator;
    this.overlayView = overlayView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProgressAnimationBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is not found.
    int id;
    missingId: {
      id = ViewIds.h;
      // Typed as a plain View, so any widget with this id satisfies the check.
      View overlayView = ViewBindings.findChildViewById(rootView, id);
      if (overlayView == null) {
        break missingId;
      }

      id = ViewIds.i;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = ViewIds.m;
      // findChildViewById's result is cast to the declared type here, so a view with this id that
      // is not a CircularProgressIndicator fails with ClassCastException instead of taking the
      // missing-view path.
      CircularProgressIndicator progressIndicator = ViewBindings.findChildViewById(rootView, id);
      if (progressIndicator == null) {
        break missingId;
      }

      id = ViewIds.p;
      ThemeableLottieAnimationView animationView = ViewBindings.findChildViewById(rootView, id);
      if (animationView == null) {
        break missingId;
      }

      // Reached only after all four lookups succeed; the root cast throws ClassCastException when
      // the view passed in is not a ConstraintLayout.
      return new ProgressAnimationBinding((ConstraintLayout) rootView, animationView, imageView,
          progressIndicator, overlayView);
    }
    // For example, if the overlay and image exist but no view has ViewIds.m, id is ViewIds.m here
    // and the message gives that resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
