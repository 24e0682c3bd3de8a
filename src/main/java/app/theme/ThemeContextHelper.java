/*
 * Builds a themed context for a view: it reads a theme-overlay style from the attributes and
 * default style, wraps the context in a ContextThemeWrapper with that style, then layers any theme
 * named by android:theme or the component-theme attribute on top. A zero overlay, or a context
 * already wrapped with that same style, is returned unchanged.
 */
package app.theme;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.view.ContextThemeWrapper;

import resources.ThemeAttrs;

public class ThemeContextHelper {
    private static final int[] themeAttributes = {android.R.attr.theme, ThemeAttrs.componentTheme};
    private static final int[] styleAttributes = {ThemeAttrs.themeOverlay};

    private static int getThemeResourceId(Context context, AttributeSet attributeSet) {
        TypedArray typedArray = context.obtainStyledAttributes(attributeSet, themeAttributes);
        // getResourceId returns the 0 default when an attribute is unset, so 0 means no theme.
        int containerThemeResourceId = typedArray.getResourceId(0, 0);
        int componentThemeResourceId = typedArray.getResourceId(1, 0);
        typedArray.recycle();
        // android:theme wins over the component theme: ids A and X give A, while 0 and X give X.
        return containerThemeResourceId == 0 ? componentThemeResourceId :containerThemeResourceId;
    }

    private static int getStyleResourceId(Context context, AttributeSet attributeSet, int defStyle, int defStyleRes) {
        // Unlike the theme lookup, this one also consults the default style attribute and
        // resource, so the overlay can come from a style and not just the XML attributes.
        TypedArray typedArray = context.obtainStyledAttributes(attributeSet, styleAttributes, defStyle, defStyleRes);
        int defaultStyleResourceId = typedArray.getResourceId(0, 0);
        typedArray.recycle();
        return defaultStyleResourceId;
    }

    // Wraps the context in the overlay theme unless it already carries that theme.
    public static Context wrapContext(Context context, AttributeSet attributeSet,  int defStyle, int defStyleRes) {
        int defaultStyleResourceId = getStyleResourceId(context, attributeSet, defStyle, defStyleRes);
        boolean alreadyWrapped = context instanceof ContextThemeWrapper && ((ContextThemeWrapper)context).getThemeResId() == defaultStyleResourceId;
        if (defaultStyleResourceId != 0 && !alreadyWrapped) {
            ContextThemeWrapper wrappedContext = new ContextThemeWrapper(context, defaultStyleResourceId);
            int themeResourceId = getThemeResourceId(context, attributeSet);
            if (themeResourceId != 0) {
                // Passing true forces the theme's values to override those the overlay already
                // set.
                wrappedContext.getTheme().applyStyle(themeResourceId, true);
            }
            return wrappedContext;
        }
        return context;
    }
}
