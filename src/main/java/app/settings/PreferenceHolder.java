/*
 * Keeps a SettingsStore and the preferences obtained under the name common, both fixed when the
 * holder is constructed.
 */
package app.settings;

import db.SettingsStore;

import r7.Preferences;
import r7.PreferenceManager;

public final class PreferenceHolder {

    private final Preferences prefs;
    private final SettingsStore store;

    public PreferenceHolder(SettingsStore settingsStore) {
        Preferences prefs = PreferenceManager.get("common");
        store = settingsStore;
        this.prefs = prefs;
    }

}
