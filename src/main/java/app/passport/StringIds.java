/*
 * Holds one int string resource identifier, assigned in a static initializer.
 */
package app.passport;

public final class StringIds {
  public static final int stringDefault;

  static {
    stringDefault = 2131886388; // 0x7f120134
  }
}
