/*
 * Provides the Context obtained from the activity delegate's a() and passed through te.g_2.d. It
 * works either per call through get() or statically, which lets AppComponent's helpers reach it
 * without a provider.
 */
package app.di2;

import android.content.Context;

public final class ApplicationContextFactory implements te.d_2<Context> {
  private final j_2 activityDelegate;

  public ApplicationContextFactory(j_2 activityDelegate) {
    this.activityDelegate = activityDelegate;
  }

  @Override
  public Context get() {
    return provideContext(activityDelegate);
  }

  public static ApplicationContextFactory create(j_2 activityDelegate) {
    return new ApplicationContextFactory(activityDelegate);
  }

  public static Context provideContext(j_2 activityDelegate) {
    return te.g_2.d(activityDelegate.a());
  }
}
