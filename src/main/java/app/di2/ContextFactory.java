/*
 * Provides an e_2 built from the Context its provider returns. get() reads the provider on each
 * call, and newInstance does the same construction without one; AppComponent wraps it as
 * contextHolder.
 */
package app.di2;

import android.content.Context;

public final class ContextFactory implements te.d_2<e_2> {
  private final ng.a_2<Context> contextProvider;

  public ContextFactory(ng.a_2<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public e_2 get() {
    return newInstance(contextProvider.get());
  }

  public static ContextFactory create(ng.a_2<Context> contextProvider) {
    return new ContextFactory(contextProvider);
  }

  public static e_2 newInstance(Context context) {
    return new e_2(context);
  }
}
