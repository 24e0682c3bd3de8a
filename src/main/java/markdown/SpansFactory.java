package markdown;

/**
 * Maps node classes to the span factory used when rendering them.
 */
public interface SpansFactory {

    interface SpansFactoryBuilderImpl {
        /**
         * @param customNodeClass node class
         * @param factory         factory for the node class; null removes a factory already set
         */
        <N extends ri.r_2> SpansFactoryBuilderImpl setFactory(
                Class<N> customNodeClass,
                SpanFactory factory
        );

        SpansFactory build();
    }

    /**
     * @param clazz node class
     * @return the factory set for the node class, or null if there is none
     */
    <N extends ri.r_2> SpanFactory getSpanFactory(Class<N> clazz);
}
