/*
 * Keeps three PointF vertices; the setters change those PointF objects in place, so points passed
 * to the three-argument constructor or taken from a getter see every change.
 */
package geometry;

import android.graphics.PointF;

public class Triangle {
    private final PointF first;
    private final PointF second;
    private final PointF third;

    /**
     * Each vertex starts as a fresh PointF at (0, 0).
     */
    public Triangle() {
        first = new PointF();
        second = new PointF();
        third = new PointF();
    }

    public Triangle(PointF first, PointF second, PointF third) {
        this.first = first;
        this.second = second;
        this.third = third;
    }

    public PointF getFirst() {
        return first;
    }

    public PointF getSecond() {
        return second;
    }

    public PointF getThird() {
        return third;
    }

    public void setFirst(float x, float y) {
        first.set(x, y);
    }

    public void setSecond(float x, float y) {
        second.set(x, y);
    }

    public void setThird(float x, float y) {
        third.set(x, y);
    }
}
