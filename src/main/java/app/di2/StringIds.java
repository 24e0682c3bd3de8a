/*
 * Holds two fixed string identifiers, one for coaching text and one for progress text.
 */
package app.di2;

public final class StringIds {
  public static final int coachingMsgId = 2131427517;

  public static final int progressMsgId = 2131427533;
}
