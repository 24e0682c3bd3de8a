/*
 * Names the one layout that FlowScreenBinding inflates.
 */
package app.ui.flow.res;

import com.jalrilix.android.R;

/**
 * The layout FlowScreenBinding inflates.
 */
public final class Layouts {
    public static final int flow_screen = R.layout.pi2_flow_screen;

    private Layouts() {
    }
}
