/*
 * Event node carrying an untyped payload, so readers must cast what getPayload returns.
 */
package app.event;

public class ObjectNode extends Node {
    private Object payload;

    public ObjectNode(boolean enabled, int index) {
        super(enabled, index);
    }

    public Object getPayload() {
        return payload;
    }

    public void setPayload(Object payload) {
        this.payload = payload;
    }
}
