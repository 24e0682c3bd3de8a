/*
 * Singleton factory that wraps the container's ServiceComponent in a new DbWrapper on each create
 * call; ServiceComponent must be resolvable from the container first.
 */
package app.component.registry;

import app.components.ComponentContainer;
import app.components.ComponentFactory;
import db.DbWrapper;
import db.ServiceComponent;

public final class DbWrapperComponentFactory implements ComponentFactory {
    public static final DbWrapperComponentFactory INSTANCE = new DbWrapperComponentFactory();

    @Override
    public final Object create(ComponentContainer componentContainer) {
        return new DbWrapper(componentContainer.get(
                ServiceComponent.class));
    }

    private DbWrapperComponentFactory() {
    }
}
