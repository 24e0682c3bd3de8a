package document.steps;

/**
 * Holds a resource ID.
 */
public final class ResIdA {

  public static final int id;

  static {
    // Assigned in a static block, so callers read it at runtime instead of inlining a constant.
    id = 2130903306;
  }
}
