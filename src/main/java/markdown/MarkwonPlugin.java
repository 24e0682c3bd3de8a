package markdown;

import android.text.Spanned;
import android.widget.TextView;

/**
 * Hooks for each stage. MarkwonBuilder.build calls the configure methods once per build, in
 * resolved plugin order.
 */
public interface MarkwonPlugin {

    interface SpansFactoryBuilder {

    }

    /**
     * Invoked before the rendered markdown is set to the text view.
     */
    void beforeSetText(TextView textView, Spanned markdown);

    /**
     * Invoked after the rendered markdown has been set to the text view.
     */
    void afterSetText(TextView textView);

    /**
     * Invoked on the raw markdown before it is parsed.
     *
     * @param markdown original markdown
     * @return processed markdown
     */
    String processMarkdown(String markdown);

    void configureSpansFactory(SpansFactoryBuilder builder);

    void configureConfiguration(MarkwonConfiguration.MarkwonConfigurationBuilder builder);

    /**
     * Receives the span-factory builder whose result becomes the configuration's images.
     */
    void configureParser(SpansFactory.SpansFactoryBuilderImpl builder);

    void configureVisitor(si.d_2.b_2 builder);

    void configureImages(df.c_2.a_2 builder);

    /**
     * Receives the visitor builder from which every render's visitor is created.
     */
    void configureSpans(MarkwonVisitor.VisitorBuilder builder);

    /**
     * Invoked after the node has been visited.
     */
    void beforeRender(ri.r_2 node, MarkwonVisitor visitor);

    /**
     * Invoked on the parsed node before it is visited.
     *
     * @param node just parsed node
     */
    void afterParse(ri.r_2 node);
}
