package resources;

/**
 * Holds a resource id.
 */
public final class IconResources {
    /**
     * Resource id of the icon.
     */
    public static final int iconResId;
    static {
        // Assigned once here; because the field is final, it cannot change afterwards.
        iconResId = 2131231648;
    }
}
