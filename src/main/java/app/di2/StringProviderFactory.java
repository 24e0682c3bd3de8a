/*
 * Supplies the string returned by y_2.a() through te.g_2.d. create() returns one shared instance,
 * created on first access to InstanceHolder, and AppComponent hands it to Retrofit's factory.
 */
package app.di2;

public final class StringProviderFactory implements te.d_2<String> {
  @Override
  public String get() {
    return provideString();
  }

  public static StringProviderFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provideString() {
    return te.g_2.d(y_2.a());
  }

  private static final class InstanceHolder {
    private static final StringProviderFactory INSTANCE = new StringProviderFactory();
  }
}
