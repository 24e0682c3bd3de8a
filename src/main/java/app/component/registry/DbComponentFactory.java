/*
 * Singleton factory that builds a DbComponent from a provider of JsonComponent, obtained with
 * getProvider, rather than from a resolved JsonComponent.
 */
package app.component.registry;

import app.components.ComponentContainer;
import app.components.ComponentFactory;
import db.DbComponent;
import db.JsonComponent;

public final class DbComponentFactory implements ComponentFactory {
    public static final DbComponentFactory INSTANCE = new DbComponentFactory();

    @Override
    public final Object create(ComponentContainer componentContainer) {
        return new DbComponent(componentContainer.getProvider(JsonComponent.class));
    }

    private DbComponentFactory() {
    }
}
