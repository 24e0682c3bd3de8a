/*
 * Produces the e2.d_2 session by calling the activity delegate's b() with the Context read from
 * the provider at get() time, passing the result through te.g_2.d. AppComponent uses it for
 * documentTileData, giving it the delegate both directly and through ApplicationContextFactory.
 */
package app.di2;

import android.content.Context;

public final class SessionFactory implements te.d_2<e2.d_2> {
  private final j_2 activityDelegate;

  private final ng.a_2<Context> contextProvider;

  public SessionFactory(j_2 activityDelegate,
      ng.a_2<Context> contextProvider) {
    this.activityDelegate = activityDelegate;
    this.contextProvider = contextProvider;
  }

  @Override
  public e2.d_2 get() {
    return provideSession(activityDelegate, contextProvider.get());
  }

  public static SessionFactory create(j_2 activityDelegate,
      ng.a_2<Context> contextProvider) {
    return new SessionFactory(activityDelegate, contextProvider);
  }

  public static e2.d_2 provideSession(j_2 activityDelegate,
      Context context) {
    return te.g_2.d(activityDelegate.b(context));
  }
}
