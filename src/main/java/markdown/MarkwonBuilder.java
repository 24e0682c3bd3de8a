/*
 * Collects plugins and assembles a MarkwonImpl from them. build first resolves the plugin list,
 * then hands each plugin five shared builders in resolved order, so a later plugin sees what
 * earlier ones set. After that it builds the configuration and the visitor factory from those
 * builders. The resolved list becomes the instance's fixed plugin list, which drives all the
 * parse, render and set-text hooks.
 */
package markdown;

import android.content.Context;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

class MarkwonBuilder implements Markwon.Builder {

    private final Context context;
    /**
     * Keeps plugins in the order they were added, and duplicates are kept. Markwon.create, for
     * example, adds the default plugin twice.
     */
    private final List<MarkwonPlugin> plugins = new ArrayList<>(3);
    /**
     * Nothing in this class changes this value or the flag and callback below, so every built
     * instance gets SPANNABLE, fallback on and a null callback.
     */
    private TextView.BufferType bufferType = TextView.BufferType.SPANNABLE;
    private boolean fallbackToSource = true;
    /**
     * Stays null here, which makes MarkwonImpl call TextView.setText itself.
     */
    private Markwon.TextSetterCallback textSetterCallback;

    MarkwonBuilder(Context context) {
        this.context = context;
    }

    @Override
    public Markwon.Builder usePlugin(MarkwonPlugin plugin) {
        plugins.add(plugin);
        return this;
    }

    @Override
    public Markwon build() {

        // Fails fast because at least one plugin is needed. The builder from Markwon.builder
        // already holds one, so this is reached only when the constructor is used directly.
        if (plugins.isEmpty()) {
            throw new IllegalStateException("No plugins were added to this builder. Use #usePlugin " +
                    "method to add them");
        }

        // The resolved list is used both to configure the builders and as the built instance's
        // plugin list, so both follow the same order.
        final List<MarkwonPlugin> list = resolvePlugins(this.plugins);

        final si.d_2.b_2 builder = new si.d_2.b_2();
        final df.c_2.a_2 imagesBuilder = df.c_2.i(context);
        final MarkwonConfiguration.MarkwonConfigurationBuilder configurationBuilder =
                new MarkwonConfiguration.MarkwonConfigurationBuilder();
        final MarkwonVisitorImpl.Builder spansBuilder =
                new MarkwonVisitorImpl.Builder();
        final SpansFactory.SpansFactoryBuilderImpl spansFactoryBuilder =
                new SpansFactoryImpl.Builder();

        // All five hooks run for one plugin before the next plugin starts, so with plugins A then
        // B, B's configureVisitor runs after A's configureParser.
        for (MarkwonPlugin plugin : list) {
            plugin.configureVisitor(builder);
            plugin.configureImages(imagesBuilder);
            plugin.configureConfiguration(configurationBuilder);
            plugin.configureSpans(spansBuilder);
            plugin.configureParser(spansFactoryBuilder);
        }

        // Built only after every plugin has run, so the defaults fill just the components that no
        // plugin provided.
        final MarkwonConfiguration configuration = configurationBuilder.build(
                imagesBuilder.z(),
                spansFactoryBuilder.build());

        final VisitorFactory visitorFactory = VisitorFactory.create(spansBuilder, configuration);

        // The plugin list is wrapped as unmodifiable, so the instance's hook order cannot change
        // after build.
        return new MarkwonImpl(
                bufferType,
                textSetterCallback,
                builder.f(),
                visitorFactory,
                configuration,
                Collections.unmodifiableList(list),
                fallbackToSource);
    }

    private static List<MarkwonPlugin> resolvePlugins(List<MarkwonPlugin> list) {
        return new PluginResolver(list).resolve();
    }
}
