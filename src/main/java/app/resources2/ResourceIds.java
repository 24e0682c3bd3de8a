/*
 * Holds three integer resource identifiers as compile-time constants.
 */
package app.resources2;

public final class ResourceIds {
   public static final int firstId = 2131296258;
   public static final int secondId = 2131296303;
   public static final int thirdId = 2131296315;
}
