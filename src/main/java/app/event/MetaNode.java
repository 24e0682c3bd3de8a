/*
 * Event node carrying one lock-status payload, null until setMeta is called. Built from a name,
 * the node starts disabled.
 */
package app.event;

import com.jalrilix.android.api.model.LockStatus2;

public class MetaNode extends Node {
    private LockStatus2 meta;

    public MetaNode(boolean enabled, int index) {
        super(enabled, index);
    }

    public MetaNode(String name, int index) {
        super(name, index);
    }

    public LockStatus2 getMeta() {
        return meta;
    }

    public void setMeta(LockStatus2 meta) {
        this.meta = meta;
    }
}
