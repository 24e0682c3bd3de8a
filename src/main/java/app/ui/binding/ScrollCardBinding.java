/*
 * Gives typed, non-null access to the views of a scrolling card layout whose root is a ScrollView.
 * inflate builds the tree from LayoutIds.scrollCard, attaches it only on request, and passes the
 * root to bind. bind finds each required child in a fixed order and either builds the binding or
 * throws naming the first missing ID.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

import com.jalrador.sdk2.inquiry.shared.ui.Pi2NavigationBar;

import app.camera.LayoutIds;
import app.camera.ViewIds;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ScrollCardBinding implements ViewBinding {
  /**
   * A ScrollView holds one direct child, so every other field refers to that child or to a view
   * below it.
   */
  @NonNull
  private final ScrollView rootScroll;

  @NonNull
  public final TextView titleView;

  /**
   * Found under ViewIds.cardActionButton, not the ViewIds.actionButton used by
   * MaterialCardBinding.
   */
  @NonNull
  public final Button actionButton;

  @NonNull
  public final ImageView leadingIcon;

  @NonNull
  public final TextView bodyView;

  @NonNull
  public final ImageView trailingIcon;

  @NonNull
  public final CardView cardView;

  @NonNull
  public final Pi2NavigationBar navigationBar;

  /**
   * Filled from ViewIds.cardCaption, the ID MaterialCardBinding stores as subtitleView.
   */
  @NonNull
  public final TextView footerView;

  @NonNull
  public final Button doneButton;

  /**
   * Private, so instances come only from bind after every lookup has succeeded.
   */
  private ScrollCardBinding(@NonNull ScrollView rootScroll, @NonNull TextView titleView,
      @NonNull Button actionButton, @NonNull ImageView leadingIcon, @NonNull TextView bodyView,
      @NonNull ImageView trailingIcon, @NonNull CardView cardView,
      @NonNull Pi2NavigationBar navigationBar, @NonNull TextView footerView,
      @NonNull Button doneButton) {
    this.rootScroll = rootScroll;
    this.titleView = titleView;
    this.actionButton = actionButton;
    this.leadingIcon = leadingIcon;
    this.bodyView = bodyView;
    this.trailingIcon = trailingIcon;
    this.cardView = cardView;
    this.navigationBar = navigationBar;
    this.footerView = footerView;
    this.doneButton = doneButton;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootScroll;
  }

  /**
   * The inflater never attaches, so it returns the inflated root for bind. The parent only
   * supplies layout parameters, and addView attaches on request, which needs a non-null parent.
   */
  @NonNull
  public static ScrollCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(LayoutIds.scrollCard, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ScrollCardBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one leaves the block and is reported.
    int id;
    missingId: {
      // id is set before each lookup so it still names the failing view after a break. With a
      // title present but no ViewIds.cardActionButton, the exception names cardActionButton.
      id = ViewIds.cardTitle;
      TextView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      id = ViewIds.cardActionButton;
      Button actionButton = ViewBindings.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      id = ViewIds.leadingIcon;
      ImageView leadingIcon = ViewBindings.findChildViewById(rootView, id);
      if (leadingIcon == null) {
        break missingId;
      }

      id = ViewIds.bodyText;
      TextView bodyView = ViewBindings.findChildViewById(rootView, id);
      if (bodyView == null) {
        break missingId;
      }

      id = ViewIds.trailingIcon;
      ImageView trailingIcon = ViewBindings.findChildViewById(rootView, id);
      if (trailingIcon == null) {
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
      TextView footerView = ViewBindings.findChildViewById(rootView, id);
      if (footerView == null) {
        break missingId;
      }

      id = ViewIds.doneButton;
      Button doneButton = ViewBindings.findChildViewById(rootView, id);
      if (doneButton == null) {
        break missingId;
      }

      // The root is cast to ScrollView only here, after all nine lookups, and another root type
      // throws ClassCastException.
      return new ScrollCardBinding((ScrollView) rootView, titleView, actionButton, leadingIcon,
          bodyView, trailingIcon, cardView, navigationBar, footerView, doneButton);
    }
    // Converts the numeric ID to its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
