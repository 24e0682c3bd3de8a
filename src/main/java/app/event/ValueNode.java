/*
 * Event node holding a disposition response payload, null until setValueHolder is called. Built
 * from a name, the node starts disabled; built from a flag, its name is empty.
 */
package app.event;

import com.jalrilix.android.api.model.DispositionResponse;

public class ValueNode extends Node {
    private DispositionResponse valueHolder;

    public ValueNode(boolean enabled, int index) {
        super(enabled, index);
    }

    public ValueNode(String name, int index) {
        super(name, index);
    }

    public DispositionResponse getValueHolder() {
        return valueHolder;
    }

    public void setValueHolder(DispositionResponse valueHolder) {
        this.valueHolder = valueHolder;
    }
}
