/*
 * Immutable bundle of the rendering components a visitor reads through getConfiguration. The
 * nested builder is the only way to make one: MarkwonBuilder passes it to each plugin, then calls
 * build with the image config and span factories. build stores those two arguments and gives a
 * default to each of the five other components still null, then copies all seven into the final
 * fields. Drawable loading and scheduling are kept but have no getters in this class.
 */
package markdown;

public class MarkwonConfiguration {

    private final ConfiguredVisitor visitor;
    private final hf.a_2 spansFactory;
    private final df.c_2 imagesConfig;
    private final if_.a_2 spanFactory;
    private final gf.a_2 drawableLoader;
    private final SpansFactory images;
    private final gf.d_2 drawableScheduler;

    /**
     * Copies every builder field once. The builder's build has already replaced each null with a
     * default, so these five fields are non-null.
     */
    private MarkwonConfiguration(MarkwonConfigurationBuilder builder) {
        this.imagesConfig = builder.imagesConfig;
        this.drawableLoader = builder.drawableLoader;
        this.spanFactory = builder.spanFactory;
        this.visitor = builder.visitor;
        this.spansFactory = builder.spansFactory;
        this.drawableScheduler = builder.drawableScheduler;
        this.images = builder.images;
    }

    public hf.a_2 getSpansFactory() {
        return spansFactory;
    }

    public ConfiguredVisitor getVisitor() {
        return visitor;
    }

    public SpansFactory getImages() {
        return images;
    }

    public if_.a_2 getSpanFactory() {
        return spanFactory;
    }

    public df.c_2 getImagesConfig() {
        return imagesConfig;
    }

    public static class MarkwonConfigurationBuilder {
        private gf.a_2 drawableLoader;
        private if_.a_2 spanFactory;
        private ConfiguredVisitor visitor;
        private hf.a_2 spansFactory;
        private gf.d_2 drawableScheduler;

        private df.c_2 imagesConfig;
        private SpansFactory images;

        MarkwonConfigurationBuilder() {
        }

        /**
         * Fills every component that no plugin has set with its default and builds the configuration.
         */
        public MarkwonConfiguration build(df.c_2 imagesConfig, SpansFactory factory) {

            // These two are always taken from the arguments, so calling build again replaces them
            // while keeping defaults filled in by the earlier call.
            this.imagesConfig = imagesConfig;
            this.images = factory;

            // Each check below fills a component only when it is still null. With nothing set, for
            // example, all five get their defaults.
            if (drawableLoader == null) {
                drawableLoader = gf.a_2.a();
            }
            if (spanFactory == null) {
                spanFactory = new if_.b_2();
            }
            if (visitor == null) {
                visitor = new DefaultConfiguredVisitor();
            }
            if (spansFactory == null) {
                spansFactory = hf.a_2.a();
            }
            if (drawableScheduler == null) {
                drawableScheduler = new gf.e_2();
            }

            // Hands the builder itself to the private constructor, which reads the fields just
            // filled.
            return new MarkwonConfiguration(this);
        }
    }
}
