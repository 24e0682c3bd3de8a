/*
 * Supplies the set of view factories through the d_2 provider interface. Each get call recomputes
 * the set by passing RenderingFactories.getFactories() through g_2.d. The single instance lives in
 * a nested holder class, so the JVM creates it lazily on the first getInstance call.
 */
package document.steps;

import java.util.Set;

import te.d_2;
import te.g_2;

public final class ViewFactorySetProvider implements d_2<Set<com.squareup.workflow1.ui.b0_2<?>>> {

  public static ViewFactorySetProvider getInstance() {
    return Holder.INSTANCE;
  }

  public static Set<com.squareup.workflow1.ui.b0_2<?>> createViewFactories() {
    return g_2.d(RenderingFactories.getFactories());
  }

  @Override
  public Set<com.squareup.workflow1.ui.b0_2<?>> get() {
    return createViewFactories();
  }

  private static final class Holder {
    private static final ViewFactorySetProvider INSTANCE = new ViewFactorySetProvider();
  }
}
