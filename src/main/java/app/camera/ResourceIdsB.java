/*
 * Holds four int id constants assigned in a static initializer, so they are not compile-time
 * constants and are not inlined into callers.
 */
package app.camera;

public final class ResourceIdsB
{
    public static final int idOne;

    public static final int idTwo;

    public static final int idThree;

    public static final int idFour;

    static {
        idOne = 2131100267;
        idTwo = 2131100271;
        idThree = 2131100272;
        idFour = 2131100273;
    }
}
