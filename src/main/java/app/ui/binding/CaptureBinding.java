/*
 * Gives typed, non-null access to the views of the capture layout so callers use fields instead of
 * their own ID lookups. Both inflate methods build the tree from LayoutIds.capture, attach it to a
 * parent only when asked, and pass the root to bind. bind resolves each required child by ID in a
 * fixed order and either returns a complete binding or throws naming the first ID it could not
 * find.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.camera.view.PreviewView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.jalrador.sdk2.inquiry.shared.ui.Pi2NavigationBar;
import com.jalrador.sdk2.inquiry.shared.ui.ThemeableLottieAnimationView;

import app.camera.LayoutIds;
import app.camera.ViewIds;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class CaptureBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootLayout;

  @NonNull
  public final Button backButton;

  /**
   * Not found by ID: bind stores the root view itself here, so it is the very object getRoot()
   * returns.
   */
  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final TextView titleView;

  @NonNull
  public final ImageView iconView;

  @NonNull
  public final LinearLayout buttonRow;

  @NonNull
  public final ToggleButton toggleButton;

  @NonNull
  public final Pi2NavigationBar navigationBar;

  /**
   * Filled from ViewIds.overlayView, the same ID FormBinding stores as overlayView.
   */
  @NonNull
  public final View dividerView;

  @NonNull
  public final ImageView closeIcon;

  @NonNull
  public final ConstraintLayout footerLayout;

  @NonNull
  public final ThemeableLottieAnimationView animationView;

  @NonNull
  public final TextView captionView;

  @NonNull
  public final PreviewView previewView;

  @NonNull
  public final LottieAnimationView overlayAnimation;

  /**
   * Private, so instances come only from bind after every lookup has succeeded.
   */
  private CaptureBinding(@NonNull ConstraintLayout rootLayout, @NonNull Button backButton,
      @NonNull ConstraintLayout contentLayout, @NonNull TextView titleView,
      @NonNull ImageView iconView, @NonNull LinearLayout buttonRow,
      @NonNull ToggleButton toggleButton, @NonNull Pi2NavigationBar navigationBar,
      @NonNull View dividerView, @NonNull ImageView closeIcon,
      @NonNull ConstraintLayout footerLayout, @NonNull ThemeableLottieAnimationView animationView,
      @NonNull TextView captionView, @NonNull PreviewView previewView,
      @NonNull LottieAnimationView overlayAnimation) {
    this.rootLayout = rootLayout;
    this.backButton = backButton;
    this.contentLayout = contentLayout;
    this.titleView = titleView;
    this.iconView = iconView;
    this.buttonRow = buttonRow;
    this.toggleButton = toggleButton;
    this.navigationBar = navigationBar;
    this.dividerView = dividerView;
    this.closeIcon = closeIcon;
    this.footerLayout = footerLayout;
    this.animationView = animationView;
    this.captionView = captionView;
    this.previewView = previewView;
    this.overlayAnimation = overlayAnimation;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootLayout;
  }

  /**
   * With no parent, the root's layout_ attributes are ignored and the tree is left unattached for
   * the caller.
   */
  @NonNull
  public static CaptureBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The inflater is always told not to attach, so it returns the inflated root rather than the
   * parent, and bind gets the right view. The parent still supplies layout parameters, and
   * attaching happens here with addView. With attachToParent true, a null parent throws
   * NullPointerException.
   */
  @NonNull
  public static CaptureBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(LayoutIds.capture, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CaptureBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one leaves the block and is reported.
    int id;
    missingId: {
      // id is set before each lookup so it still names the failing view after a break. If
      // backButton is found but nothing has ViewIds.titleText, id equals ViewIds.titleText at the
      // throw.
      id = ViewIds.backButton;
      // findChildViewById is generic, so this assignment casts. A view with this ID that is not a
      // Button throws ClassCastException instead of being reported as missing.
      Button backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      // No lookup here. A root that is not a ConstraintLayout throws ClassCastException at this
      // cast, before any later ID is checked.
      ConstraintLayout contentLayout = (ConstraintLayout) rootView;

      id = ViewIds.titleText;
      TextView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      id = ViewIds.iconImage;
      ImageView iconView = ViewBindings.findChildViewById(rootView, id);
      if (iconView == null) {
        break missingId;
      }

      id = ViewIds.buttonRow;
      LinearLayout buttonRow = ViewBindings.findChildViewById(rootView, id);
      if (buttonRow == null) {
        break missingId;
      }

      id = ViewIds.toggleButton;
      ToggleButton toggleButton = ViewBindings.findChildViewById(rootView, id);
      if (toggleButton == null) {
        break missingId;
      }

      id = ViewIds.navigationBar;
      Pi2NavigationBar navigationBar = ViewBindings.findChildViewById(rootView, id);
      if (navigationBar == null) {
        break missingId;
      }

      id = ViewIds.overlayView;
      View dividerView = ViewBindings.findChildViewById(rootView, id);
      if (dividerView == null) {
        break missingId;
      }

      id = ViewIds.accessoryIcon;
      ImageView closeIcon = ViewBindings.findChildViewById(rootView, id);
      if (closeIcon == null) {
        break missingId;
      }

      id = ViewIds.innerLayout;
      ConstraintLayout footerLayout = ViewBindings.findChildViewById(rootView, id);
      if (footerLayout == null) {
        break missingId;
      }

      id = ViewIds.loadingAnimation;
      ThemeableLottieAnimationView animationView = ViewBindings.findChildViewById(rootView, id);
      if (animationView == null) {
        break missingId;
      }

      id = ViewIds.descriptionText;
      TextView captionView = ViewBindings.findChildViewById(rootView, id);
      if (captionView == null) {
        break missingId;
      }

      id = ViewIds.previewView;
      PreviewView previewView = ViewBindings.findChildViewById(rootView, id);
      if (previewView == null) {
        break missingId;
      }

      id = ViewIds.overlayAnimation;
      LottieAnimationView overlayAnimation = ViewBindings.findChildViewById(rootView, id);
      if (overlayAnimation == null) {
        break missingId;
      }

      return new CaptureBinding((ConstraintLayout) rootView, backButton, contentLayout, titleView,
          iconView, buttonRow, toggleButton, navigationBar, dividerView, closeIcon, footerLayout,
          animationView, captionView, previewView, overlayAnimation);
    }
    // getResourceName turns the numeric ID into its package:type/entry name, so the message shows
    // which view is missing.
    String missingId = rootView.getResources().getResourceName(id);
    // Failing at bind time means callers never hold a binding with a null field, despite the
    // NonNull annotations.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
