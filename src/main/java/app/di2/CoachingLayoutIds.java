/*
 * Groups four coaching layout identifiers as fixed integer constants.
 */
package app.di2;

public final class CoachingLayoutIds {
  public static final int coachingLayoutA = 2130903306;

  public static final int coachingLayoutB = 2130903311;

  public static final int coachingLayoutC = 2130903942;

  public static final int coachingLayoutD = 2130903945;
}
