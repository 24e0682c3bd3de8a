/*
 * Gives short names to the view ids that FlowScreenBinding looks up; each constant copies one R.id
 * value, and the class cannot be instantiated.
 */
package app.ui.flow.res;

import com.jalrilix.android.R;

/**
 * The view ids FlowScreenBinding looks up.
 */
public final class Ids {
    public static final int button = R.id.pi2_flow_button;
    public static final int button_1 = R.id.pi2_flow_button_1;
    public static final int flow = R.id.pi2_flow_flow;
    public static final int horizontal_line = R.id.pi2_flow_horizontal_line;
    public static final int layout = R.id.pi2_flow_layout;
    public static final int subtitle = R.id.pi2_flow_subtitle;
    public static final int title = R.id.pi2_flow_title;

    private Ids() {
    }
}
