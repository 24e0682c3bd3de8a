/*
 * Singleton factory whose create ignores the container and returns a new JsonComponent, which
 * takes no dependencies.
 */
package app.component.registry;

import app.components.ComponentContainer;
import app.components.ComponentFactory;
import db.JsonComponent;

public final class JsonComponentFactory implements ComponentFactory {
    public static final JsonComponentFactory INSTANCE = new JsonComponentFactory();

    @Override
    public final Object create(ComponentContainer componentContainer) {
        return new JsonComponent();
    }

    private JsonComponentFactory() {
    }
}
