/*
 * Holds one int layout resource identifier, assigned in a static initializer.
 */
package app.passport;

public final class LayoutIds {
  public static final int layoutMain;

  static {
    layoutMain = 2131427513; // 0x7f0b00b9
  }
}
