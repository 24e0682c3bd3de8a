/*
 * Singleton factory that builds a RegistrationSet.Registration keyed by RegisteredEntry.class and
 * carrying a provider for PreferenceHolder; SetComponentFactory collects registrations of this
 * type through setOf when it builds a RegistrationSet.
 */
package app.component.registry;

import app.components.ComponentContainer;
import app.components.ComponentFactory;
import app.registration.RegisteredEntry;
import app.registration.RegistrationSet;
import app.settings.PreferenceHolder;

public final class ProviderComponentFactory implements ComponentFactory {
    public static final ProviderComponentFactory INSTANCE = new ProviderComponentFactory();

    @Override
    public final Object create(ComponentContainer componentContainer) {
        return new RegistrationSet.Registration(RegisteredEntry.class, componentContainer.getProvider(
                PreferenceHolder.class));
    }

    private ProviderComponentFactory() {
    }
}
