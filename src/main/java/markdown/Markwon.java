package markdown;

import android.content.Context;
import android.text.Spanned;
import android.widget.TextView;

/**
 * Entry point for rendering markdown into a {@link TextView}.
 */
public abstract class Markwon {

    /**
     * Returns a new builder that already has the default plugin added.
     *
     * @param context context
     */
    public static Builder builder(Context context) {
        // Adds the default plugin from df.a_2.r(). Without at least one plugin,
        // MarkwonBuilder.build throws, so a builder returned from here can be built as it is.
        return new MarkwonBuilder(context)
                .usePlugin(df.a_2.r());
    }

    /**
     * Builds an instance from {@link #builder(Context)}, adding the default plugin once more.
     *
     * @param context context
     * @return instance of Markwon
     */
    public static Markwon create(Context context) {
        // Because this goes through builder(), usePlugin receives a df.a_2.r() result twice. What
        // happens to the two entries is decided by PluginResolver when the instance is built.
        return builder(context)
                .usePlugin(df.a_2.r())
                .build();
    }

    /**
     * Parses and renders the markdown, then sets the result to the text view.
     *
     * @param textView textView in which markdown is to be set
     * @param markdown input markdown
     */
    public abstract void setMarkdown(TextView textView, String markdown);

    /**
     * Sets already rendered markdown to the text view, notifying the plugins before and after.
     * To convert input markdown use {@link #toMarkdown(String)}
     *
     * @param textView     target textview
     * @param spanMarkdown converted markdown
     */
    public abstract void setParsedMarkdown(TextView textView, Spanned spanMarkdown);

    /**
     * Parses and renders markdown into a {@link Spanned}.
     *
     * @param markdown supplied markdown for parsing
     * @return rendered result
     */
    public abstract Spanned toMarkdown(String markdown);

    /**
     * Builder for the facade {@link Markwon} class
     *
     * @see #builder(Context)
     */
    public interface Builder {

        /**
         * Add a {@link MarkwonPlugin}.
         */
        Builder usePlugin(MarkwonPlugin plugin);

        /**
         * Build final {@link Markwon} instance
         */
        Markwon build();
    }

    /**
     * Callback that sets the text in a {@link TextView}; onComplete runs the plugins' after-set hooks.
     */
    public interface TextSetterCallback {

        /**
         * Implementations must run onComplete once the text is set; otherwise no plugin's
         * afterSetText hook runs for this call.
         */
        void setText(
                TextView textView,
                Spanned markdown,
                TextView.BufferType bufferType,
                Runnable onComplete
        );
    }
}
