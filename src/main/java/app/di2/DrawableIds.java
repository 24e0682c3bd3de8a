/*
 * Holds one fixed integer identifier for the comments background drawable.
 */
package app.di2;

public final class DrawableIds {
  public static final int commentsBackgroundId = 2131755022;
}
