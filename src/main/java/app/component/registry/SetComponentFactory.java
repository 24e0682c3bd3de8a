/*
 * Singleton factory that builds a RegistrationSet from the container's set of
 * RegistrationSet.Registration components, such as the one ProviderComponentFactory creates.
 */
package app.component.registry;

import app.components.ComponentContainer;
import app.components.ComponentFactory;
import app.registration.RegistrationSet;

public final class SetComponentFactory implements ComponentFactory {
    public static final SetComponentFactory INSTANCE = new SetComponentFactory();

    @Override
    public final Object create(ComponentContainer componentContainer) {
        return new RegistrationSet(componentContainer.setOf(RegistrationSet.Registration.class));
    }

    private SetComponentFactory() {
    }
}
