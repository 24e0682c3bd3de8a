/*
 * Singleton factory that returns ServiceComponent.getInstance() instead of constructing an object,
 * so the container argument is ignored.
 */
package app.component.registry;

import app.components.ComponentContainer;
import app.components.ComponentFactory;
import db.ServiceComponent;

public final class ServiceComponentFactory implements ComponentFactory {
    public static final ServiceComponentFactory INSTANCE = new ServiceComponentFactory();

    @Override
    public final Object create(ComponentContainer componentContainer) {
        return ServiceComponent.getInstance();
    }

    private ServiceComponentFactory() {
    }
}
