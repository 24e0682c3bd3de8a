/*
 * Event node holding one unlock response payload, null until setTyped is called. The name-based
 * constructor leaves the enabled flag false.
 */
package app.event;

import com.jalrilix.android.api.model.UnlockResponse;

public class TypedNode extends Node {
    private UnlockResponse typed;

    public TypedNode(boolean enabled, int index) {
        super(enabled, index);
    }

    public TypedNode(String name, int index) {
        super(name, index);
    }

    public UnlockResponse getTyped() {
        return typed;
    }

    public void setTyped(UnlockResponse typed) {
        this.typed = typed;
    }
}
