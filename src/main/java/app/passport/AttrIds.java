/*
 * Holds two int attribute resource identifiers as constants assigned in a static initializer.
 */
package app.passport;

public final class AttrIds {
  public static final int attrPrimary;

  public static final int attrSecondary;

  static {
    attrPrimary = 2130772003; // 0x7f010023

    attrSecondary = 2130772004; // 0x7f010024
  }
}
