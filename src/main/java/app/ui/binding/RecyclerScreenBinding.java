/*
 * Gives typed, non-null access to the views of the recycler screen layout, among them a
 * RecyclerView. inflate builds the tree from LayoutIds.recyclerScreen, attaches it only on
 * request, and passes the root to bind. bind looks up each required child in a fixed order and
 * either builds the binding or throws naming the first missing ID.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.jalrador.sdk2.inquiry.shared.ui.Pi2NavigationBar;

import app.camera.LayoutIds;
import app.camera.ViewIds;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class RecyclerScreenBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootLayout;

  @NonNull
  public final ImageView iconView;

  @NonNull
  public final View separatorView;

  @NonNull
  public final Pi2NavigationBar navigationBar;

  /**
   * Only the RecyclerView itself is bound; this binding sets no adapter or layout manager on it.
   */
  @NonNull
  public final RecyclerView itemList;

  @NonNull
  public final TextView titleView;

  @NonNull
  public final TextView subtitleView;

  @NonNull
  public final TextView hintView;

  @NonNull
  public final TextView footerView;

  /**
   * Private, so instances come only from bind after every lookup has succeeded.
   */
  private RecyclerScreenBinding(@NonNull ConstraintLayout rootLayout,
      @NonNull ImageView iconView, @NonNull View separatorView,
      @NonNull Pi2NavigationBar navigationBar, @NonNull RecyclerView itemList,
      @NonNull TextView titleView, @NonNull TextView subtitleView, @NonNull TextView hintView,
      @NonNull TextView footerView) {
    this.rootLayout = rootLayout;
    this.iconView = iconView;
    this.separatorView = separatorView;
    this.navigationBar = navigationBar;
    this.itemList = itemList;
    this.titleView = titleView;
    this.subtitleView = subtitleView;
    this.hintView = hintView;
    this.footerView = footerView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootLayout;
  }

  /**
   * The inflater never attaches, so it returns the inflated root for bind. The parent only
   * supplies layout parameters, and addView attaches on request, which needs a non-null parent.
   */
  @NonNull
  public static RecyclerScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(LayoutIds.recyclerScreen, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RecyclerScreenBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one leaves the block and is reported.
    int id;
    missingId: {
      // id is set before each lookup so it still names the failing view after a break. With the
      // header icon present but no ViewIds.separatorView, the exception names separatorView.
      id = ViewIds.headerIcon;
      ImageView iconView = ViewBindings.findChildViewById(rootView, id);
      if (iconView == null) {
        break missingId;
      }

      id = ViewIds.separatorView;
      View separatorView = ViewBindings.findChildViewById(rootView, id);
      if (separatorView == null) {
        break missingId;
      }

      id = ViewIds.navigationBar;
      Pi2NavigationBar navigationBar = ViewBindings.findChildViewById(rootView, id);
      if (navigationBar == null) {
        break missingId;
      }

      id = ViewIds.itemList;
      // The generic lookup casts on assignment, so a view with this ID that is not a RecyclerView
      // throws ClassCastException rather than being reported as missing.
      RecyclerView itemList = ViewBindings.findChildViewById(rootView, id);
      if (itemList == null) {
        break missingId;
      }

      id = ViewIds.listTitle;
      TextView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      id = ViewIds.listSubtitle;
      TextView subtitleView = ViewBindings.findChildViewById(rootView, id);
      if (subtitleView == null) {
        break missingId;
      }

      id = ViewIds.listHint;
      TextView hintView = ViewBindings.findChildViewById(rootView, id);
      if (hintView == null) {
        break missingId;
      }

      id = ViewIds.listFooter;
      TextView footerView = ViewBindings.findChildViewById(rootView, id);
      if (footerView == null) {
        break missingId;
      }

      // The root is cast only here, after all eight lookups, and a root of another type throws
      // ClassCastException.
      return new RecyclerScreenBinding((ConstraintLayout) rootView, iconView, separatorView,
          navigationBar, itemList, titleView, subtitleView, hintView, footerView);
    }
    // Converts the numeric ID to its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
