/*
 * Stateless singleton factory that builds a PreferenceHolder around the container's SettingsStore,
 * so SettingsStore must be resolvable when create runs.
 */
package app.component.registry;

import app.components.ComponentContainer;
import app.components.ComponentFactory;
import app.settings.PreferenceHolder;
import db.SettingsStore;

public final class BridgeComponentFactory implements ComponentFactory {
    public static final BridgeComponentFactory INSTANCE = new BridgeComponentFactory();

    @Override
    public final Object create(ComponentContainer componentContainer) {
        return new PreferenceHolder(componentContainer.get(
                SettingsStore.class));
    }

    private BridgeComponentFactory() {
    }
}
