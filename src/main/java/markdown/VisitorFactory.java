/*
 * Holds one visitor builder and one configuration. Each createVisitor call builds from them with
 * its own new RenderStateImpl.
 */
package markdown;

/**
 * Creates a new visitor for each render.
 */
abstract class VisitorFactory {

    abstract MarkwonVisitor createVisitor();

    static VisitorFactory create(
            MarkwonVisitor.VisitorBuilder builder,
            MarkwonConfiguration configuration) {
        return new VisitorFactory() {
            @Override
            MarkwonVisitor createVisitor() {
                return builder.build(configuration, new RenderStateImpl());
            }
        };
    }
}
