package document.steps;

/**
 * Holds a resource ID.
 */
public final class ResIdB {

  public static final int id;

  static {
    // Assigned in a static block, so it is not a compile-time constant inlined into callers.
    id = 2131165502;
  }
}
