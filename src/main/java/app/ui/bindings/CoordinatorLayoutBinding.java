/*
 * Inflates or wraps a screen layout rooted in a CoordinatorLayout and gathers its fourteen named
 * children into public final fields for direct access. inflate creates the view tree from
 * LayoutIds.c and hands it to bind. bind looks each child up by id in a fixed order and either
 * builds the binding or throws, naming the first missing id. Every field is set once in the
 * constructor, so the binding is a fixed snapshot of that view tree.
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
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import document.steps.LayoutIds;
import document.steps.ViewIds;

import com.jalrador.sdk2.inquiry.shared.ui.Pi2NavigationBar;

public final class CoordinatorLayoutBinding implements ViewBinding {
  /**
   * The view passed to bind, kept as its CoordinatorLayout cast and returned by getRoot.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final Button footerButton;

  @NonNull
  public final TextView footerText;

  @NonNull
  public final Guideline middleGuideline;

  @NonNull
  public final Pi2NavigationBar navigationBar;

  @NonNull
  public final Button primaryButton;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final Button secondaryButton;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final Button tertiaryButton;

  @NonNull
  public final TextView trailingText;

  @NonNull
  public final View dividerView;

  @NonNull
  public final Guideline bottomGuideline;

  @NonNull
  public final Guideline topGuideline;

  /**
   * Parameters follow the lookup order in bind rather than the field order. Several share a type
   * (three Guidelines, four Buttons, three TextViews), so swapping two of them still compiles but
   * binds the wrong view.
   */
  private CoordinatorLayoutBinding(@NonNull CoordinatorLayout rootView,
      @NonNull TextView titleText, @NonNull Guideline topGuideline,
      @NonNull ConstraintLayout contentLayout, @NonNull Button primaryButton,
      @NonNull Guideline middleGuideline, @NonNull Pi2NavigationBar navigationBar,
      @NonNull Button secondaryButton, @NonNull RecyclerView recyclerView,
      @NonNull Guideline bottomGuideline, @NonNull View dividerView, @NonNull Button tertiaryButton,
      @NonNull TextView footerText, @NonNull Button footerButton, @NonNull TextView trailingText) {
    this.rootView = rootView;
    this.contentLayout = contentLayout;
    this.footerButton = footerButton;
    this.footerText = footerText;
    this.middleGuideline = middleGuideline;
    this.navigationBar = navigationBar;
    this.primaryButton = primaryButton;
    this.recyclerView = recyclerView;
    this.secondaryButton = secondaryButton;
    this.titleText = titleText;
    this.tertiaryButton = tertiaryButton;
    this.trailingText = trailingText;
    this.dividerView = dividerView;
    this.bottomGuideline = bottomGuideline;
    this.topGuideline = topGuideline;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CoordinatorLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while keeping attach false lets the inflater build layout params from parent
    // without adding the view; the add happens below, only on request.
    View root = inflater.inflate(LayoutIds.c, parent, false);
    if (attachToParent) {
      // When attachToParent is true, parent must be non-null, since it is used directly here.
      parent.addView(root);
    }
    // Attached or not, the new root goes through the same checks as a caller-supplied view.
    return bind(root);
  }

  @NonNull
  public static CoordinatorLayoutBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is not found.
    int id;
    // id always holds the id of the lookup in progress, so after a break it names the view that
    // failed. For example, if titleText exists but topGuideline is missing, id is ViewIds.c when
    // the block is left and the message names that resource.
    missingId: {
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

      id = ViewIds.d;
      ConstraintLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = ViewIds.e;
      Button primaryButton = ViewBindings.findChildViewById(rootView, id);
      if (primaryButton == null) {
        break missingId;
      }

      id = ViewIds.k;
      Guideline middleGuideline = ViewBindings.findChildViewById(rootView, id);
      if (middleGuideline == null) {
        break missingId;
      }

      id = ViewIds.n;
      Pi2NavigationBar navigationBar = ViewBindings.findChildViewById(rootView, id);
      if (navigationBar == null) {
        break missingId;
      }

      id = ViewIds.o;
      Button secondaryButton = ViewBindings.findChildViewById(rootView, id);
      if (secondaryButton == null) {
        break missingId;
      }

      id = ViewIds.q;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = ViewIds.r;
      Guideline bottomGuideline = ViewBindings.findChildViewById(rootView, id);
      if (bottomGuideline == null) {
        break missingId;
      }

      id = ViewIds.s;
      View dividerView = ViewBindings.findChildViewById(rootView, id);
      if (dividerView == null) {
        break missingId;
      }

      id = ViewIds.t;
      Button tertiaryButton = ViewBindings.findChildViewById(rootView, id);
      if (tertiaryButton == null) {
        break missingId;
      }

      id = ViewIds.u;
      TextView footerText = ViewBindings.findChildViewById(rootView, id);
      if (footerText == null) {
        break missingId;
      }

      id = ViewIds.v;
      Button footerButton = ViewBindings.findChildViewById(rootView, id);
      if (footerButton == null) {
        break missingId;
      }

      id = ViewIds.w;
      TextView trailingText = ViewBindings.findChildViewById(rootView, id);
      if (trailingText == null) {
        break missingId;
      }

      // Reached only when all fourteen lookups succeed; the cast fails with ClassCastException if
      // the root is not a CoordinatorLayout.
      return new CoordinatorLayoutBinding((CoordinatorLayout) rootView, titleText, topGuideline,
          contentLayout, primaryButton, middleGuideline, navigationBar, secondaryButton,
          recyclerView, bottomGuideline, dividerView, tertiaryButton, footerText, footerButton,
          trailingText);
    }
    // Turns the numeric id into its resource name so the message identifies the view. With several
    // missing views, only the first in lookup order is reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
