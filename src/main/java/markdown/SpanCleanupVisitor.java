package markdown;

/**
 * Forces a new line before a node is visited, and again after it when the visitor reports a span for it.
 */
public class SpanCleanupVisitor implements MarkwonVisitor.NodeVisitorAction {
    @Override
    public void visitAfter(MarkwonVisitor visitor, ri.r_2 node) {
        // The trailing break is added only when a span exists for this node, while the leading
        // break in visitBefore is always added.
        if (visitor.hasSpan(node)) {
            visitor.forceNewLine();
            visitor.ensureNewLine();
        }
    }

    @Override
    public void visitBefore(MarkwonVisitor visitor, ri.r_2 node) {
        visitor.forceNewLine();
    }
}
