package jj;

/** Marks a branching statement as covering every case; returns its value unchanged. */
public final class Exhaustive {
  private Exhaustive() {
  }

  public static <T> T exhaustive(T value) {
    return value;
  }
}
