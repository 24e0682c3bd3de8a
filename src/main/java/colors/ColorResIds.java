/*
 * Three int constants, assigned once in a static initializer when the class first loads and
 * readable without an instance.
 */
package colors;

/**
 * Holds resource IDs.
 */
public final class ColorResIds {

  public static final int first;
  public static final int second;
  public static final int third;

  static {
    first = 2131100266;
    second = 2131100270;
    third = 2131100275;
  }
}
