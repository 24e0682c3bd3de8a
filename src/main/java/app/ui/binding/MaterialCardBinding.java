/*
 * Gives typed, non-null access to the views of the material card layout, whose root is a
 * CoordinatorLayout. inflate builds the tree from LayoutIds.materialCard, attaches it only on
 * request, and passes the root to bind. bind looks up each required child in a fixed order and
 * either builds the binding or throws naming the first missing ID.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.button.MaterialButton;
import com.jalrador.sdk2.inquiry.shared.ui.Pi2NavigationBar;
import com.jalrador.sdk2.inquiry.shared.ui.ThemeableLottieAnimationView;

import app.camera.LayoutIds;
import app.camera.ViewIds;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class MaterialCardBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootLayout;

  @NonNull
  public final TextView titleView;

  /**
   * Looked up under ViewIds.actionButton. ScrollCardBinding's field of the same name uses
   * ViewIds.cardActionButton instead.
   */
  @NonNull
  public final MaterialButton actionButton;

  /**
   * topAnimation and bottomAnimation share a type, so only their IDs keep them apart. Swapping the
   * IDs in bind would still compile and would swap the fields without any error.
   */
  @NonNull
  public final ThemeableLottieAnimationView topAnimation;

  @NonNull
  public final ThemeableLottieAnimationView bottomAnimation;

  @NonNull
  public final View dividerView;

  @NonNull
  public final CardView cardView;

  @NonNull
  public final Pi2NavigationBar navigationBar;

  /**
   * Filled from ViewIds.cardCaption, the ID ScrollCardBinding stores as footerView.
   */
  @NonNull
  public final TextView subtitleView;

  @NonNull
  public final Button secondaryButton;

  /**
   * Private, so instances come only from bind after all lookups succeed.
   */
  private MaterialCardBinding(@NonNull CoordinatorLayout rootLayout, @NonNull TextView titleView,
      @NonNull MaterialButton actionButton, @NonNull ThemeableLottieAnimationView topAnimation,
      @NonNull ThemeableLottieAnimationView bottomAnimation, @NonNull View dividerView,
      @NonNull CardView cardView, @NonNull Pi2NavigationBar navigationBar,
      @NonNull TextView subtitleView, @NonNull Button secondaryButton) {
    this.rootLayout = rootLayout;
    this.titleView = titleView;
    this.actionButton = actionButton;
    this.topAnimation = topAnimation;
    this.bottomAnimation = bottomAnimation;
    this.dividerView = dividerView;
    this.cardView = cardView;
    this.navigationBar = navigationBar;
    this.subtitleView = subtitleView;
    this.secondaryButton = secondaryButton;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootLayout;
  }

  /**
   * The inflater never attaches, so it returns the inflated root for bind. The parent only
   * supplies layout parameters, and addView attaches on request, which needs a non-null parent.
   */
  @NonNull
  public static MaterialCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(LayoutIds.materialCard, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MaterialCardBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one leaves the block and is reported.
    int id;
    missingId: {
      // id is set before each lookup so it still names the failing view after a break. A layout
      // with a card title but no ViewIds.actionButton yields an exception naming actionButton.
      id = ViewIds.cardTitle;
      TextView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      id = ViewIds.actionButton;
      // The generic lookup casts on assignment, so a plain Button under this ID throws
      // ClassCastException rather than being reported as missing.
      MaterialButton actionButton = ViewBindings.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      id = ViewIds.topAnimation;
      ThemeableLottieAnimationView topAnimation = ViewBindings.findChildViewById(rootView, id);
      if (topAnimation == null) {
        break missingId;
      }

      id = ViewIds.bottomAnimation;
      ThemeableLottieAnimationView bottomAnimation = ViewBindings.findChildViewById(rootView, id);
      if (bottomAnimation == null) {
        break missingId;
      }

      id = ViewIds.dividerView;
      View dividerView = ViewBindings.findChildViewById(rootView, id);
      if (dividerView == null) {
        break missingId;
      }

      id = ViewIds.cardView;
      CardView cardView = ViewBindings.findChildViewById(rootView, id);
      if (cardView == null) {
        break missingId;
      }

      id = ViewIds.navigationBar;
      Pi2NavigationBar navigationBar = ViewBindings.findChildViewById(rootView, id);
      if (navigationBar == null) {
        break missingId;
      }

      id = ViewIds.cardCaption;
      TextView subtitleView = ViewBindings.findChildViewById(rootView, id);
      if (subtitleView == null) {
        break missingId;
      }

      id = ViewIds.cardSecondaryButton;
      Button secondaryButton = ViewBindings.findChildViewById(rootView, id);
      if (secondaryButton == null) {
        break missingId;
      }

      // The root type is checked only by this cast, after all nine lookups.
      return new MaterialCardBinding((CoordinatorLayout) rootView, titleView, actionButton,
          topAnimation, bottomAnimation, dividerView, cardView, navigationBar, subtitleView,
          secondaryButton);
    }
    // Turns the numeric ID into its package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
