/*
 * Holds two int resource id constants assigned in a static initializer.
 */
package app.camera;

public final class ResourceIdsA
{
    public static final int firstId;

    public static final int secondId;

    static {
        firstId = 2131034750;
        secondId = 2131034751;
    }
}
