/*
 * Event node storing a coordinates response through setRef. This class gives it no getter.
 */
package app.event;

import com.jalrilix.android.api.model.CoordinatesResponse;

public class RefNode extends Node {
    private CoordinatesResponse ref;

    public RefNode(boolean enabled, int index) {
        super(enabled, index);
    }

    public void setRef(CoordinatesResponse ref) {
        this.ref = ref;
    }
}
