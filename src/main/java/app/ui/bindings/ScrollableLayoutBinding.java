/*
 * Inflates or wraps a scrollable screen layout rooted in a ConstraintLayout and collects its ten
 * named children into public final fields. inflate creates the tree from LayoutIds.a and passes it
 * to bind. bind looks up each child by id in a fixed order and either constructs the binding or
 * throws, naming the first id it could not find. The fields are assigned once, in the constructor,
 * and never change.
 */
package app.ui.bindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import document.steps.LayoutIds;
import document.steps.ViewIds;

import com.jalrador.sdk2.inquiry.shared.ui.Pi2NavigationBar;
import com.jalrador.sdk2.inquiry.shared.ui.ThemeableLottieAnimationView;

public final class ScrollableLayoutBinding implements ViewBinding {
  /**
   * The view handed to bind, cast to ConstraintLayout and returned by getRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ThemeableLottieAnimationView animationView;

  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final View dividerView;

  @NonNull
  public final TextView footerText;

  @NonNull
  public final Pi2NavigationBar navigationBar;

  @NonNull
  public final Button primaryButton;

  @NonNull
  public final NestedScrollView scrollView;

  @NonNull
  public final Button tertiaryButton;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final Guideline topGuideline;

  /**
   * Parameters come in bind's lookup order, unlike the field declarations. titleText and
   * footerText share a type, as do primaryButton and tertiaryButton, so swapping either pair
   * compiles but binds the wrong view.
   */
  private ScrollableLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView titleText, @NonNull Guideline topGuideline,
      @NonNull Button primaryButton, @NonNull NestedScrollView scrollView,
      @NonNull View dividerView, @NonNull ThemeableLottieAnimationView animationView,
      @NonNull ConstraintLayout contentLayout, @NonNull Pi2NavigationBar navigationBar,
      @NonNull TextView footerText, @NonNull Button tertiaryButton) {
    this.rootView = rootView;
    this.animationView = animationView;
    this.contentLayout = contentLayout;
    this.dividerView = dividerView;
    this.footerText = footerText;
    this.navigationBar = navigationBar;
    this.primaryButton = primaryButton;
    this.scrollView = scrollView;
    this.tertiaryButton = tertiaryButton;
    this.titleText = titleText;
    this.topGuideline = topGuideline;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ScrollableLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Keeping attach false while passing parent lets the inflater size the root from parent's
    // layout params. The add below happens only on request, and then parent must not be null.
    View root = inflater.inflate(LayoutIds.a, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ScrollableLayoutBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is not found.
    int id;
    missingId: {
      // The lookups run b, c, e, f, g, j, l, n, u, v. For example, if everything up to the scroll
      // view exists but ViewIds.g is missing, the block is left with id equal to ViewIds.g.
      id = ViewIds.b;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = ViewIds.c;
      Guideline topGuideline = ViewBindings.findChildViewById(rootView, id);
      if (topGuideline == null) {
        break missingId;
      }

      id = ViewIds.e;
      Button primaryButton = ViewBindings.findChildViewById(rootView, id);
      if (primaryButton == null) {
        break missingId;
      }

      id = ViewIds.f;
      NestedScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = ViewIds.g;
      View dividerView = ViewBindings.findChildViewById(rootView, id);
      if (dividerView == null) {
        break missingId;
      }

      id = ViewIds.j;
      ThemeableLottieAnimationView animationView = ViewBindings.findChildViewById(rootView, id);
      if (animationView == null) {
        break missingId;
      }

      id = ViewIds.l;
      ConstraintLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = ViewIds.n;
      Pi2NavigationBar navigationBar = ViewBindings.findChildViewById(rootView, id);
      if (navigationBar == null) {
        break missingId;
      }

      id = ViewIds.u;
      TextView footerText = ViewBindings.findChildViewById(rootView, id);
      if (footerText == null) {
        break missingId;
      }

      id = ViewIds.v;
      Button tertiaryButton = ViewBindings.findChildViewById(rootView, id);
      if (tertiaryButton == null) {
        break missingId;
      }

      // Reached only when all ten lookups succeed; a root that is not a ConstraintLayout fails the
      // cast with ClassCastException.
      return new ScrollableLayoutBinding((ConstraintLayout) rootView, titleText, topGuideline,
          primaryButton, scrollView, dividerView, animationView, contentLayout, navigationBar,
          footerText, tertiaryButton);
    }
    // Converts the id that caused the break into its resource name, so the message points at one
    // specific missing view; any later missing views are not reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
