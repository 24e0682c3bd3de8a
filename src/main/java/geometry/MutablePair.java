/*
 * Holds two values of one type that set replaces together, and compares and hashes pairs by those
 * values rather than by identity.
 */
package geometry;

public class MutablePair<T> {
    T first;
    T second;

    public void set(T first, T second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public boolean equals(Object other) {
        // instanceof also rejects null, and pairs with any type parameter are compared.
        if (!(other instanceof MutablePair)) {
            return false;
        }

        MutablePair<?> o = (MutablePair<?>) other;
        return valuesEqual(o.first, first) && valuesEqual(o.second, second);
    }

    private static boolean valuesEqual(Object a, Object b) {
        return a == b || (a != null && a.equals(b));
    }

    @Override
    public int hashCode() {
        // XOR makes (a, b) and (b, a) hash alike, and (x, x) hash to 0.
        return (first == null ? 0 : first.hashCode()) ^ (second == null ? 0 : second.hashCode());
    }

    @Override
    public String toString() {
        return "Pair{"
                + first + " " + second
                + "}";
    }
}
