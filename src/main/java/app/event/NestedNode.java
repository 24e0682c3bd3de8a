/*
 * Event node with a package-private customer profile field, exposed through getNested and
 * setNested and null until set. Built from a name, the node starts disabled.
 */
package app.event;

import com.jalrilix.android.api.model.CustomerProfile;

public class NestedNode extends Node {
    CustomerProfile nested;

    public NestedNode(boolean enabled, int index) {
        super(enabled, index);
    }

    public NestedNode(String name, int index) {
        super(name, index);
    }

    public CustomerProfile getNested() {
        return nested;
    }

    public void setNested(CustomerProfile nested) {
        this.nested = nested;
    }
}
