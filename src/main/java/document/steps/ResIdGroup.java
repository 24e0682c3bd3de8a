/*
 * Three int constants, assigned once in a static initializer when the class first loads and
 * readable without an instance.
 */
package document.steps;

/**
 * Holds resource IDs.
 */
public final class ResIdGroup {

  public static final int first;
  public static final int second;
  public static final int third;

  static {
    first = 2131755012;
    second = 2131755015;
    third = 2131755031;
  }
}
