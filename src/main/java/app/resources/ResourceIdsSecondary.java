/*
 * Holds one resource identifier, set once in a static initializer.
 */
package app.resources;

public final class ResourceIdsSecondary {
    public static final int resourceId;

    static {
        resourceId = 2131886355;
    }
}
