/*
 * Binds the scroll-step layout to sixteen typed view fields plus its root. inflate() creates the
 * view tree detached, optionally attaches it to the given parent, and then hands the root to
 * bind(). bind() looks up each child by ID in field order and returns a binding only when every
 * lookup succeeds. The first ID whose view is absent ends the chain and is reported by resource
 * name in a NullPointerException. The root is cast to CoordinatorLayout and returned by getRoot().
 */
package app.ui.scroll;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalrador.sdk2.inquiry.shared.ui.Pi2NavigationBar;
import com.jalrador.sdk2.inquiry.steps.ui.view.ShadowedNestedScrollView;

import pe.d_2;
import pe.e_2;

public final class ScrollStepBinding implements ViewBinding {
    public final ConstraintLayout _bottom_button_layout;
    public final FrameLayout _container;
    public final LinearLayout _content_layout;
    /**
     * Found by ID under the root, so it is a separate view from rootView even though both have the
     * same type.
     */
    public final CoordinatorLayout _fallback_contents;
    public final View _headerview_divider;
    public final NestedScrollView _inner_scrollview;
    public final ImageView _image;
    public final View _navigationview_divider;
    public final LinearLayout _navigation_bar_container;
    public final View _recyclerview_divider;
    public final Pi2NavigationBar _scrollview_navigation_bar;
    public final ShadowedNestedScrollView _scrollview_string;
    public final RecyclerView _string_item_view;
    public final ConstraintLayout _top_layout;
    public final TextView _top_string_view;
    public final FrameLayout _view_top;
    /**
     * Backs getRoot(). It is the view bind() was given, not a looked-up child.
     */
    private final CoordinatorLayout rootView;

    /**
     * Private, and bind() is its only caller. bind() passes every view non-null, in the order the
     * fields are declared.
     */
    private ScrollStepBinding(CoordinatorLayout rootView, ConstraintLayout constraintLayout, FrameLayout frameLayout, LinearLayout linearLayout, CoordinatorLayout coordinatorLayout, View view, NestedScrollView nestedScrollView, ImageView imageView, View view2, LinearLayout linearLayout2, View view3, Pi2NavigationBar pi2NavigationBar, ShadowedNestedScrollView shadowedNestedScrollView, RecyclerView recyclerView, ConstraintLayout constraintLayout2, TextView textView, FrameLayout frameLayout2) {
        this.rootView = rootView;
        this._bottom_button_layout = constraintLayout;
        this._container = frameLayout;
        this._content_layout = linearLayout;
        this._fallback_contents = coordinatorLayout;
        this._headerview_divider = view;
        this._inner_scrollview = nestedScrollView;
        this._image = imageView;
        this._navigationview_divider = view2;
        this._navigation_bar_container = linearLayout2;
        this._recyclerview_divider = view3;
        this._scrollview_navigation_bar = pi2NavigationBar;
        this._scrollview_string = shadowedNestedScrollView;
        this._string_item_view = recyclerView;
        this._top_layout = constraintLayout2;
        this._top_string_view = textView;
        this._view_top = frameLayout2;
    }

    @Override
    public CoordinatorLayout getRoot() {
        return this.rootView;
    }

    /**
     * With no parent and no attachment, the root takes no layout parameters from a parent, and the
     * caller must add it to a hierarchy.
     */
    public static ScrollStepBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    /**
     * z chooses attachment. When z is true, the root is added to viewGroup, which must then be
     * non-null or addView throws NullPointerException.
     */
    public static ScrollStepBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean z) {
        // Inflating with false always hands bind() the layout root itself, while a non-null
        // viewGroup still supplies the root's layout parameters.
        View inflate = layoutInflater.inflate(e_2.a, viewGroup, false);
        if (z) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    /**
     * view must be a CoordinatorLayout that contains all sixteen IDs. Any other view fails either
     * a lookup or the final cast.
     */
    public static ScrollStepBinding bind(View view) {
        // i is reassigned before each lookup, so it always names the ID being searched. When a
        // lookup returns null, the nesting unwinds to the throw with i still holding that ID. For
        // example, if the first three views exist but the fourth is missing, i holds the fourth ID
        // when the exception is built.
        int i = d_2.f;
        ConstraintLayout constraintLayout = (ConstraintLayout) ViewBindings.findChildViewById(view, i);
        if (constraintLayout != null) {
            i = d_2.h;
            FrameLayout frameLayout = (FrameLayout) ViewBindings.findChildViewById(view, i);
            if (frameLayout != null) {
                i = d_2.i;
                LinearLayout linearLayout = (LinearLayout) ViewBindings.findChildViewById(view, i);
                if (linearLayout != null) {
                    i = d_2.j;
                    CoordinatorLayout coordinatorLayout = (CoordinatorLayout) ViewBindings.findChildViewById(view, i);
                    if (coordinatorLayout != null) {
                        i = d_2.k;
                        // Divider views are kept as plain View, so any view type with this ID is
                        // accepted. The typed lookups cast instead and throw ClassCastException on
                        // a wrong type.
                        View headerviewDivider = ViewBindings.findChildViewById(view, i);
                        if (headerviewDivider != null) {
                            i = d_2.m;
                            NestedScrollView nestedScrollView = (NestedScrollView) ViewBindings.findChildViewById(view, i);
                            if (nestedScrollView != null) {
                                i = d_2.n;
                                ImageView imageView = (ImageView) ViewBindings.findChildViewById(view, i);
                                if (imageView != null) {
                                    i = d_2.o;
                                    View navigationviewDivider = ViewBindings.findChildViewById(view, i);
                                    if (navigationviewDivider != null) {
                                        i = d_2.p;
                                        LinearLayout linearLayout2 = (LinearLayout) ViewBindings.findChildViewById(view, i);
                                        if (linearLayout2 != null) {
                                            i = d_2.q;
                                            View recyclerviewDivider = ViewBindings.findChildViewById(view, i);
                                            if (recyclerviewDivider != null) {
                                                i = d_2.s;
                                                Pi2NavigationBar pi2NavigationBar = (Pi2NavigationBar) ViewBindings.findChildViewById(view, i);
                                                if (pi2NavigationBar != null) {
                                                    i = d_2.t;
                                                    // These casts need the layout to declare
                                                    // ShadowedNestedScrollView and Pi2NavigationBar, or
                                                    // subclasses of them, at these IDs.
                                                    ShadowedNestedScrollView shadowedNestedScrollView = (ShadowedNestedScrollView) ViewBindings.findChildViewById(view, i);
                                                    if (shadowedNestedScrollView != null) {
                                                        i = d_2.v;
                                                        RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(view, i);
                                                        if (recyclerView != null) {
                                                            i = d_2.w;
                                                            ConstraintLayout constraintLayout2 = (ConstraintLayout) ViewBindings.findChildViewById(view, i);
                                                            if (constraintLayout2 != null) {
                                                                i = d_2.y;
                                                                TextView textView = (TextView) ViewBindings.findChildViewById(view, i);
                                                                if (textView != null) {
                                                                    i = d_2.z;
                                                                    FrameLayout frameLayout2 = (FrameLayout) ViewBindings.findChildViewById(view, i);
                                                                    if (frameLayout2 != null) {
                                                                        // Reached only after all sixteen lookups succeed.
                                                                        // The root cast is the last check, and it throws
                                                                        // ClassCastException instead of the missing-view
                                                                        // error if the root is not a CoordinatorLayout.
                                                                        return new ScrollStepBinding((CoordinatorLayout) view, constraintLayout, frameLayout, linearLayout, coordinatorLayout, headerviewDivider, nestedScrollView, imageView, navigationviewDivider, linearLayout2, recyclerviewDivider, pi2NavigationBar, shadowedNestedScrollView, recyclerView, constraintLayout2, textView, frameLayout2);
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached on the first null lookup. getResourceName converts the numeric ID into its
        // resource name and throws Resources.NotFoundException if the view's resources do not know
        // the ID.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }
}
