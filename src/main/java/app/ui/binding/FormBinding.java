/*
 * Gives typed, non-null access to the views of the form layout, whose root is a CoordinatorLayout.
 * inflate builds the tree from LayoutIds.form, attaches it to a parent only when asked, and hands
 * the root to bind. bind resolves each required child by ID in a fixed order and returns a
 * complete binding or throws naming the first ID it could not find. Several of its IDs are the
 * same ViewIds constants CaptureBinding reads, stored here under other field names, such as
 * titleText as labelView.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.helper.widget.Flow;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.jalrador.sdk2.inquiry.shared.ui.Pi2NavigationBar;
import com.jalrador.sdk2.inquiry.shared.ui.ThemeableLottieAnimationView;

import app.camera.LayoutIds;
import app.camera.ViewIds;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class FormBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootLayout;

  @NonNull
  public final Button primaryButton;

  @NonNull
  public final CheckBox consentCheckBox;

  /**
   * Unlike CaptureBinding's contentLayout, this container is looked up by ViewIds.formLayout
   * rather than being the root itself.
   */
  @NonNull
  public final ConstraintLayout formLayout;

  @NonNull
  public final TextView labelView;

  @NonNull
  public final ImageView leadingIcon;

  @NonNull
  public final LinearLayout rowLayout;

  @NonNull
  public final View spacerView;

  /**
   * A ConstraintLayout Flow helper, which positions the views it references rather than holding
   * them as children.
   */
  @NonNull
  public final Flow flowLayout;

  @NonNull
  public final Pi2NavigationBar navigationBar;

  /**
   * Filled from ViewIds.overlayView, the ID CaptureBinding stores as dividerView.
   */
  @NonNull
  public final View overlayView;

  /**
   * Filled from ViewIds.accessoryIcon, while closeIcon below uses the separate ViewIds.closeIcon.
   */
  @NonNull
  public final ImageView trailingIcon;

  @NonNull
  public final ConstraintLayout innerLayout;

  @NonNull
  public final ThemeableLottieAnimationView loadingAnimation;

  @NonNull
  public final TextView descriptionView;

  @NonNull
  public final Button secondaryButton;

  @NonNull
  public final ImageView closeIcon;

  /**
   * Private, so instances come only from bind once every lookup has succeeded.
   */
  private FormBinding(@NonNull CoordinatorLayout rootLayout, @NonNull Button primaryButton,
      @NonNull CheckBox consentCheckBox, @NonNull ConstraintLayout formLayout,
      @NonNull TextView labelView, @NonNull ImageView leadingIcon, @NonNull LinearLayout rowLayout,
      @NonNull View spacerView, @NonNull Flow flowLayout, @NonNull Pi2NavigationBar navigationBar,
      @NonNull View overlayView, @NonNull ImageView trailingIcon,
      @NonNull ConstraintLayout innerLayout,
      @NonNull ThemeableLottieAnimationView loadingAnimation, @NonNull TextView descriptionView,
      @NonNull Button secondaryButton, @NonNull ImageView closeIcon) {
    this.rootLayout = rootLayout;
    this.primaryButton = primaryButton;
    this.consentCheckBox = consentCheckBox;
    this.formLayout = formLayout;
    this.labelView = labelView;
    this.leadingIcon = leadingIcon;
    this.rowLayout = rowLayout;
    this.spacerView = spacerView;
    this.flowLayout = flowLayout;
    this.navigationBar = navigationBar;
    this.overlayView = overlayView;
    this.trailingIcon = trailingIcon;
    this.innerLayout = innerLayout;
    this.loadingAnimation = loadingAnimation;
    this.descriptionView = descriptionView;
    this.secondaryButton = secondaryButton;
    this.closeIcon = closeIcon;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootLayout;
  }

  /**
   * Only this three-argument form exists here. The inflater is always told not to attach, so it
   * returns the inflated root for bind. The parent only supplies layout parameters, and addView
   * attaches. With attachToParent true, a null parent throws NullPointerException.
   */
  @NonNull
  public static FormBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(LayoutIds.form, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Any already inflated tree can be bound if its descendants carry every required ID and its root
   * is a CoordinatorLayout. The root type is checked only by the final cast, after all lookups.
   */
  @NonNull
  public static FormBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one leaves the block and is reported.
    int id;
    missingId: {
      // id is updated before each lookup so it still names the failing view after a break. If
      // primaryButton and consentCheckBox exist but formLayout does not, the exception names
      // ViewIds.formLayout.
      id = ViewIds.primaryButton;
      Button primaryButton = ViewBindings.findChildViewById(rootView, id);
      if (primaryButton == null) {
        break missingId;
      }

      id = ViewIds.consentCheckBox;
      // The generic lookup casts on assignment, so a view with this ID of another type throws
      // ClassCastException rather than being reported as missing.
      CheckBox consentCheckBox = ViewBindings.findChildViewById(rootView, id);
      if (consentCheckBox == null) {
        break missingId;
      }

      id = ViewIds.formLayout;
      ConstraintLayout formLayout = ViewBindings.findChildViewById(rootView, id);
      if (formLayout == null) {
        break missingId;
      }

      id = ViewIds.titleText;
      TextView labelView = ViewBindings.findChildViewById(rootView, id);
      if (labelView == null) {
        break missingId;
      }

      id = ViewIds.iconImage;
      ImageView leadingIcon = ViewBindings.findChildViewById(rootView, id);
      if (leadingIcon == null) {
        break missingId;
      }

      id = ViewIds.rowLayout;
      LinearLayout rowLayout = ViewBindings.findChildViewById(rootView, id);
      if (rowLayout == null) {
        break missingId;
      }

      id = ViewIds.spacerView;
      View spacerView = ViewBindings.findChildViewById(rootView, id);
      if (spacerView == null) {
        break missingId;
      }

      // Flow is found like any other view because it is itself a View in the tree.
      id = ViewIds.flow;
      Flow flowLayout = ViewBindings.findChildViewById(rootView, id);
      if (flowLayout == null) {
        break missingId;
      }

      id = ViewIds.navigationBar;
      Pi2NavigationBar navigationBar = ViewBindings.findChildViewById(rootView, id);
      if (navigationBar == null) {
        break missingId;
      }

      id = ViewIds.overlayView;
      View overlayView = ViewBindings.findChildViewById(rootView, id);
      if (overlayView == null) {
        break missingId;
      }

      id = ViewIds.accessoryIcon;
      ImageView trailingIcon = ViewBindings.findChildViewById(rootView, id);
      if (trailingIcon == null) {
        break missingId;
      }

      id = ViewIds.innerLayout;
      ConstraintLayout innerLayout = ViewBindings.findChildViewById(rootView, id);
      if (innerLayout == null) {
        break missingId;
      }

      id = ViewIds.loadingAnimation;
      ThemeableLottieAnimationView loadingAnimation = ViewBindings.findChildViewById(rootView, id);
      if (loadingAnimation == null) {
        break missingId;
      }

      id = ViewIds.descriptionText;
      TextView descriptionView = ViewBindings.findChildViewById(rootView, id);
      if (descriptionView == null) {
        break missingId;
      }

      id = ViewIds.secondaryButton;
      Button secondaryButton = ViewBindings.findChildViewById(rootView, id);
      if (secondaryButton == null) {
        break missingId;
      }

      id = ViewIds.closeIcon;
      ImageView closeIcon = ViewBindings.findChildViewById(rootView, id);
      if (closeIcon == null) {
        break missingId;
      }

      // A root that is not a CoordinatorLayout throws ClassCastException here, only after all
      // sixteen lookups have passed.
      return new FormBinding((CoordinatorLayout) rootView, primaryButton, consentCheckBox,
          formLayout, labelView, leadingIcon, rowLayout, spacerView, flowLayout, navigationBar,
          overlayView, trailingIcon, innerLayout, loadingAnimation, descriptionView,
          secondaryButton, closeIcon);
    }
    // The numeric ID becomes its package:type/entry resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here keeps every NonNull field of a returned binding non-null.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
