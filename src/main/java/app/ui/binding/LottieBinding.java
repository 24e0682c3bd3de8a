/*
 * Binds the animation layout's Lottie view and its two text views to typed fields. It inflates
 * from LayoutIds.lottie and throws if any of them is missing.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.jalrador.sdk2.inquiry.shared.ui.ThemeableLottieAnimationView;

import app.camera.LayoutIds;
import app.camera.ViewIds;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class LottieBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootLayout;

  @NonNull
  public final ThemeableLottieAnimationView lottieView;

  @NonNull
  public final TextView titleView;

  @NonNull
  public final TextView subtitleView;

  /**
   * Private, so a binding exists only after bind has found all three views.
   */
  private LottieBinding(@NonNull ConstraintLayout rootLayout,
      @NonNull ThemeableLottieAnimationView lottieView, @NonNull TextView titleView,
      @NonNull TextView subtitleView) {
    this.rootLayout = rootLayout;
    this.lottieView = lottieView;
    this.titleView = titleView;
    this.subtitleView = subtitleView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootLayout;
  }

  /**
   * The inflater never attaches, so it returns the inflated root for bind. addView attaches only
   * when asked, and then parent must be non-null.
   */
  @NonNull
  public static LottieBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(LayoutIds.lottie, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LottieBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one leaves the block and is reported.
    int id;
    missingId: {
      // id is set before each lookup. If the Lottie view is found but ViewIds.animationTitle is
      // not, the exception names animationTitle.
      id = ViewIds.lottieView;
      ThemeableLottieAnimationView lottieView = ViewBindings.findChildViewById(rootView, id);
      if (lottieView == null) {
        break missingId;
      }

      id = ViewIds.animationTitle;
      TextView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      id = ViewIds.animationSubtitle;
      TextView subtitleView = ViewBindings.findChildViewById(rootView, id);
      if (subtitleView == null) {
        break missingId;
      }

      // The root is cast only here, so a root that is not a ConstraintLayout passes all three
      // lookups and then throws ClassCastException.
      return new LottieBinding((ConstraintLayout) rootView, lottieView, titleView, subtitleView);
    }
    // Converts the numeric ID to its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
