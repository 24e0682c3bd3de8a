/*
 * Binds the flow screen layout to typed view fields. inflate() creates the views from the layout
 * resource and hands the root to bind(), which looks up each required child by ID in a fixed
 * order. bind() builds the binding only if all seven children are found. The lookup stops at the
 * first absent ID and throws with that ID's resource name. The root is cast to CoordinatorLayout
 * and exposed through getRoot().
 */
package app.ui.flow;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.constraintlayout.helper.widget.Flow;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.ui.flow.res.Ids;
import app.ui.flow.res.Layouts;

public final class FlowScreenBinding implements ViewBinding {
    public final ConstraintLayout _layout;
    public final Button _button;
    public final Flow _flow;
    public final TextView _title;
    public final TextView _subtitle;
    public final Button _button_1;
    public final View _horizontal_line;
    /**
     * Kept private and exposed through getRoot(), as the ViewBinding interface requires.
     */
    private final CoordinatorLayout rootView;

    /**
     * Private, so instances come only from bind(), which calls this only after every view has been
     * found; no field is ever null.
     */
    private FlowScreenBinding(CoordinatorLayout rootView, ConstraintLayout constraintLayout, Button button, Flow flow, TextView textView, TextView textView2, Button button2, View view) {
        this.rootView = rootView;
        this._layout = constraintLayout;
        this._button = button;
        this._flow = flow;
        this._title = textView;
        this._subtitle = textView2;
        this._button_1 = button2;
        this._horizontal_line = view;
    }

    @Override
    public CoordinatorLayout getRoot() {
        return this.rootView;
    }

    /**
     * The view is always inflated detached, so the returned view is the layout root that bind()
     * expects. With attachToParent true it is then added to viewGroup, which must then be non-null.
     */
    public static FlowScreenBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        View root = layoutInflater.inflate(Layouts.flow_screen, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(root);
        }
        return bind(root);
    }

    public static FlowScreenBinding bind(View view) {
        // i always holds the ID being looked up, so the exception after the chain can name the
        // missing one. For example, if title is absent, i is still Ids.title when the chain falls
        // through.
        int i = Ids.layout;
        ConstraintLayout constraintLayout = (ConstraintLayout) ViewBindings.findChildViewById(view, i);
        if (constraintLayout != null) {
            i = Ids.button;
            Button button = (Button) ViewBindings.findChildViewById(view, i);
            if (button != null) {
                i = Ids.flow;
                Flow flow = (Flow) ViewBindings.findChildViewById(view, i);
                if (flow != null) {
                    i = Ids.title;
                    TextView textView = (TextView) ViewBindings.findChildViewById(view, i);
                    if (textView != null) {
                        i = Ids.subtitle;
                        TextView textView2 = (TextView) ViewBindings.findChildViewById(view, i);
                        if (textView2 != null) {
                            i = Ids.button_1;
                            Button button2 = (Button) ViewBindings.findChildViewById(view, i);
                            if (button2 != null) {
                                i = Ids.horizontal_line;
                                View horizontalLine = ViewBindings.findChildViewById(view, i);
                                if (horizontalLine != null) {
                                    // The cast expects the inflated root to be a
                                    // CoordinatorLayout. Any other root type throws
                                    // ClassCastException here instead of the missing-view error.
                                    return new FlowScreenBinding((CoordinatorLayout) view, constraintLayout, button, flow, textView, textView2, button2, horizontalLine);
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returned null. getResourceName turns the numeric ID into its
        // resource name for the message.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }
}
