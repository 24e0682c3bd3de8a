/*
 * Gives short names to the view ids that the binding classes look up; each constant is the R.id
 * value it copies. A view is found through one of these only if the inflated layout contains a
 * view with that id, so renaming an id in layout XML also renames the R field used here.
 */
package app.camera;

import com.jalrilix.android.R;

/**
 * The view ids the app.ui.binding classes look up.
 */
public final class ViewIds {
    /**
     * Each name is the resource name without its shared prefix and in camel case; for example,
     * pi2_accessory_icon becomes accessoryIcon. New ids can follow the same pattern.
     */
    public static final int accessoryIcon = R.id.pi2_accessory_icon;
    public static final int actionButton = R.id.pi2_action_button;
    public static final int animationSubtitle = R.id.pi2_animation_subtitle;
    public static final int animationTitle = R.id.pi2_animation_title;
    public static final int bodyText = R.id.pi2_body_text;
    public static final int bottomAnimation = R.id.pi2_bottom_animation;
    public static final int cardActionButton = R.id.pi2_card_action_button;
    public static final int cardCaption = R.id.pi2_card_caption;
    public static final int cardSecondaryButton = R.id.pi2_card_secondary_button;
    public static final int cardTitle = R.id.pi2_card_title;
    public static final int cardView = R.id.pi2_card_view;
    public static final int closeIcon = R.id.pi2_close_icon;
    public static final int consentCheckBox = R.id.pi2_consent_check_box;
    public static final int descriptionText = R.id.pi2_description_text;
    public static final int dividerView = R.id.pi2_divider_view;
    public static final int doneButton = R.id.pi2_done_button;
    public static final int flow = R.id.pi2_flow;
    public static final int formLayout = R.id.pi2_form_layout;
    public static final int headerIcon = R.id.pi2_header_icon;
    public static final int iconImage = R.id.pi2_icon_image;
    public static final int innerLayout = R.id.pi2_inner_layout;
    public static final int itemList = R.id.pi2_item_list;
    public static final int leadingIcon = R.id.pi2_leading_icon;
    public static final int listFooter = R.id.pi2_list_footer;
    public static final int listHint = R.id.pi2_list_hint;
    public static final int listSubtitle = R.id.pi2_list_subtitle;
    public static final int listTitle = R.id.pi2_list_title;
    public static final int loadingAnimation = R.id.pi2_loading_animation;
    public static final int lottieView = R.id.pi2_lottie_view;
    public static final int navigationBar = R.id.pi2_navigation_bar;
    public static final int overlayView = R.id.pi2_overlay_view;
    public static final int primaryButton = R.id.pi2_primary_button;
    public static final int rowLayout = R.id.pi2_row_layout;
    public static final int secondaryButton = R.id.pi2_secondary_button;
    public static final int separatorView = R.id.pi2_separator_view;
    public static final int spacerView = R.id.pi2_spacer_view;
    public static final int titleText = R.id.pi2_title_text;
    public static final int topAnimation = R.id.pi2_top_animation;
    public static final int trailingIcon = R.id.pi2_trailing_icon;
    /**
     * These last five break the alphabetical order of the list above, so search for a name instead
     * of scanning the list for it.
     */
    public static final int backButton = R.id.pi2_back_button;
    public static final int buttonRow = R.id.pi2_button_row;
    public static final int toggleButton = R.id.pi2_toggle_button;
    public static final int previewView = R.id.pi2_preview_view;
    public static final int overlayAnimation = R.id.pi2_overlay_animation;

    /**
     * The private constructor means the class is never instantiated and only holds its static
     * fields.
     */
    private ViewIds() {
    }
}
