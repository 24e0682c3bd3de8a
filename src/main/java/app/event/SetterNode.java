/*
 * Event node storing a settings payload through setSetting, with no getter in this class.
 */
package app.event;

import com.jalrilix.android.api.model.Settings;

public class SetterNode extends Node {
    private Settings setting;

    public SetterNode(boolean enabled, int index) {
        super(enabled, index);
    }

    public void setSetting(Settings setting) {
        this.setting = setting;
    }
}
