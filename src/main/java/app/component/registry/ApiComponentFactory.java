/*
 * Stateless singleton factory that builds an ApiClient around the container's SettingsStore; the
 * private constructor leaves INSTANCE as the only instance.
 */
package app.component.registry;

import app.api.ApiClient;
import app.components.ComponentContainer;
import app.components.ComponentFactory;
import db.SettingsStore;

public final class ApiComponentFactory implements ComponentFactory {
    public static final ApiComponentFactory INSTANCE = new ApiComponentFactory();

    @Override
    public final Object create(ComponentContainer componentContainer) {
        return new ApiClient(componentContainer.get(
                SettingsStore.class));
    }

    private ApiComponentFactory() {
    }
}
