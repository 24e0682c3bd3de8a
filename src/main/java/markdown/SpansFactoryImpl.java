/*
 * Looks up a span factory by exact node class. The builder collects the factories into a map,
 * where a null factory removes the entry, and build wraps that map as read-only.
 */
package markdown;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

class SpansFactoryImpl implements SpansFactory {

    private final Map<Class<? extends ri.r_2>, SpanFactory> factories;

    SpansFactoryImpl(Map<Class<? extends ri.r_2>, SpanFactory> factories) {
        this.factories = factories;
    }

    @Override
    public <N extends ri.r_2> SpanFactory getSpanFactory(Class<N> clazz) {
        // HashMap lookup on the Class key matches only the exact class; a subclass of a registered
        // node class gets null.
        return factories.get(clazz);
    }

    static class Builder implements SpansFactoryBuilderImpl {

        private final Map<Class<? extends ri.r_2>, SpanFactory> factories = new HashMap<>(3);

        @Override
        public <N extends ri.r_2> SpansFactoryBuilderImpl setFactory(
                Class<N> customNodeClass,
                SpanFactory factory
        ) {

            // Setting the same class twice keeps the last factory, and setting null drops it, so a
            // later plugin can undo an earlier one.
            if (factory == null) {
                factories.remove(customNodeClass);
            } else {
                factories.put(customNodeClass, factory);
            }

            return this;
        }

        @Override
        public SpansFactory build() {
            // Collections.unmodifiableMap is a view, not a copy, so setFactory calls made on this
            // builder after build still show through the built instance.
            return new SpansFactoryImpl(Collections.unmodifiableMap(factories));
        }
    }
}
