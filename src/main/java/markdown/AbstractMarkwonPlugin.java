package markdown;

/**
 * Base plugin with empty configuration and render hooks; {@link #processMarkdown(String)}
 * returns its input unchanged. The remaining hooks are left to subclasses.
 */
public abstract class AbstractMarkwonPlugin implements MarkwonPlugin {

    @Override
    public void configureConfiguration(MarkwonConfiguration.MarkwonConfigurationBuilder builder
    ) {
    }

    @Override
    public void afterParse(ri.r_2 blockNode) {
    }

    @Override
    public void beforeRender(
            ri.r_2 blockNode,
            MarkwonVisitor markwonVisitor) {
    }

    /**
     * Returns the input unchanged. MarkwonImpl.parse passes each plugin's result to the next
     * plugin, so an override sees the output of earlier plugins.
     */
    @Override
    public String processMarkdown(String markdown) {
        return markdown;
    }

    @Override
    public void configureVisitor(si.d_2.b_2 builder) {
    }

    @Override
    public void configureImages(df.c_2.a_2 builder) {

    }

    @Override
    public void configureSpansFactory(MarkwonPlugin.SpansFactoryBuilder builder
    ) {
    }
}
