/*
 * Wraps an already inflated layout whose root is a ConstraintLayout and exposes its single
 * animation child. There is no inflate method here, so callers must pass a view they inflated
 * themselves.
 */
package app.ui.bindings;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import document.steps.ViewIds;

import com.jalrador.sdk2.inquiry.shared.ui.ThemeableLottieAnimationView;

public final class AnimationBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ThemeableLottieAnimationView animationView;

  private AnimationBinding(@NonNull ConstraintLayout rootView,
      @NonNull ThemeableLottieAnimationView animationView) {
    this.rootView = rootView;
    this.animationView = animationView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AnimationBinding bind(@NonNull View rootView) {
    // Looks the child up by ViewIds.a and, if it is absent, the error names that resource; a root
    // that is not a ConstraintLayout fails at the cast below with a ClassCastException.
    int id = ViewIds.a;
    ThemeableLottieAnimationView animationView = ViewBindings.findChildViewById(rootView, id);
    if (animationView == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    return new AnimationBinding((ConstraintLayout) rootView, animationView);
  }
}
