/*
 * Contract for the visitor that walks a parsed tree and writes text and spans into a
 * SpannableBuilder. Each visitor carries the configuration and render state passed to its builder.
 * Handlers are registered per node class, and the visitor exposes length and newline helpers for
 * them.
 */
package markdown;

import ri.y_2;

public interface MarkwonVisitor extends y_2 {

    interface NodeVisitorAction {

        void visitBefore(MarkwonVisitor visitor, ri.r_2 node);

        void visitAfter(MarkwonVisitor visitor, ri.r_2 node);
    }

    /**
     * Contravariant on the node type, so a handler written for a supertype can be registered for a
     * subclass.
     */
    interface NodeHandler<N extends ri.r_2> {
        void handle(MarkwonVisitor visitor, N node);
    }

    interface VisitorBuilder {
        <N extends ri.r_2> VisitorBuilder setHandler(Class<N> clazz, NodeHandler<? super N> handler);

        /**
         * VisitorFactory calls this once per render with a new RenderStateImpl, so render state is
         * never reused across renders.
         */
        MarkwonVisitor build(MarkwonConfiguration configuration,
                             RenderState spansFactory);
    }

    MarkwonConfiguration getConfiguration();

    RenderState getSpansFactory();

    boolean hasSpan(ri.r_2 node);

    void visitChildren(ri.r_2 node);

    void visitNode(ri.r_2 node);

    SpannableBuilder getBuilder();

    int length();

    void forceNewLine();

    void ensureNewLine();

    <N extends ri.r_2> void appendSpan(N node, int length);

    void setSpan(int start, Object spans);

    void visitText(ri.r_2 textNode);
}
