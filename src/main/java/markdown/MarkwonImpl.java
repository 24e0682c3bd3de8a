/*
 * Turns markdown into a Spanned and puts it into a TextView, calling the plugin hooks at fixed
 * points. toMarkdown runs parse, where each plugin rewrites the text in turn before the parser
 * runs, and then render. Render shows the tree to the plugins, walks it with a new visitor and
 * collects the visitor's Spanned. setParsedMarkdown wraps the set-text step in beforeSetText and
 * afterSetText. Every hook runs in the fixed plugin order given by the builder.
 */
package markdown;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.widget.TextView;

import java.util.List;

class MarkwonImpl extends Markwon {

    private final TextView.BufferType bufferType;
    private final si.d_2 visitor;
    private final VisitorFactory visitorFactory;
    private final MarkwonConfiguration configuration;
    private final List<MarkwonPlugin> plugins;
    private final boolean fallbackToSource;
    private final TextSetterCallback textSetterCallback;

    MarkwonImpl(
            TextView.BufferType bufferType,
            Markwon.TextSetterCallback textSetterCallback,
            si.d_2 visitor,
            VisitorFactory visitorFactory,
            MarkwonConfiguration configuration,
            List<MarkwonPlugin> plugins,
            boolean fallbackToSource) {
        this.bufferType = bufferType;
        this.textSetterCallback = textSetterCallback;
        this.visitor = visitor;
        this.visitorFactory = visitorFactory;
        this.configuration = configuration;
        this.plugins = plugins;
        this.fallbackToSource = fallbackToSource;
    }

    @Override
    public void setMarkdown(TextView textView, String markdown) {
        // Renders synchronously first, so the text view sees only the finished Spanned.
        setParsedMarkdown(textView, toMarkdown(markdown));
    }

    @Override
    public void setParsedMarkdown(final TextView textView, Spanned markdown) {
        // Runs in plugin order before the text changes, so each plugin sees the view still holding
        // its old text.
        for (MarkwonPlugin plugin : plugins) {
            plugin.beforeSetText(textView, markdown);
        }
        // With a callback, afterSetText runs only when the callback calls the Runnable, which may
        // be later than this method returning, or not at all.
        if (textSetterCallback != null) {
            textSetterCallback.setText(
                    textView,
                    markdown,
                    bufferType,
                    new Runnable() {
                        @Override
                        public void run() {
                            for (MarkwonPlugin plugin : plugins) {
                                plugin.afterSetText(textView);
                            }
                        }
                    });
        } else {
            // Without a callback, the text is set and the after hooks run at once, on the caller's
            // thread.
            textView.setText(markdown, bufferType);
            for (MarkwonPlugin plugin : plugins) {
                plugin.afterSetText(textView);
            }
        }
    }

    @Override
    public Spanned toMarkdown(String markdown) {

        // Parsing applies processMarkdown first, so the fallback below returns the raw input and
        // not the processed text.
        final Spanned spanned = render(parse(markdown));

        // an empty render of non-empty input falls back to the source text when enabled
        if (TextUtils.isEmpty(spanned) && fallbackToSource && !TextUtils.isEmpty(markdown)) {
            return new SpannableStringBuilder(markdown);
        }

        // Reached when rendering produced text, the fallback is off, or the input itself was null
        // or empty.
        return spanned;
    }

    public ri.r_2 parse(String markdown) {

        // Each plugin receives the previous plugin's output; with plugins A then B, the parser
        // sees B(A(markdown)).
        for (MarkwonPlugin plugin : plugins) {
            markdown = plugin.processMarkdown(markdown);
        }

        return visitor.b(markdown);
    }

    public Spanned render(ri.r_2 node) {

        // Runs on the parsed tree before any visitor has walked it.
        for (MarkwonPlugin plugin : plugins) {
            plugin.afterParse(node);
        }

        // a new visitor is created for each render call
        final MarkwonVisitor markwonVisitor = visitorFactory.createVisitor();

        node.a(markwonVisitor);

        // Runs after the walk, so the spans the visitor added are already in its builder when
        // these hooks see it.
        for (MarkwonPlugin plugin : plugins) {
            plugin.beforeRender(node, markwonVisitor);
        }

        // The result comes from this call's own visitor, so two renders never share a builder.
        return markwonVisitor.getBuilder().toSpanned();
    }
}
