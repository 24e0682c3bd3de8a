/*
 * Gives short constant names to the layout resources that the binding classes inflate; each field
 * copies one R.layout value.
 */
package app.camera;

import com.jalrilix.android.R;

/**
 * The layouts the app.ui.binding classes inflate.
 */
public final class LayoutIds {
    public static final int form = R.layout.pi2_form;
    public static final int lottie = R.layout.pi2_lottie;
    public static final int materialCard = R.layout.pi2_material_card;
    public static final int recyclerScreen = R.layout.pi2_recycler_screen;
    public static final int scrollCard = R.layout.pi2_scroll_card;
    public static final int capture = R.layout.pi2_capture;

    /**
     * The private constructor means the class is never instantiated and only holds its static
     * fields.
     */
    private LayoutIds() {
    }
}
