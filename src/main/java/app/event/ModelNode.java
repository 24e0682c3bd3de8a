/*
 * Event node holding one backup-codes payload, null until setModel is called. The name-based
 * constructor leaves the enabled flag false.
 */
package app.event;

import com.jalrilix.android.api.model.BackupCodes;

public class ModelNode extends Node {
    private BackupCodes model;

    public ModelNode(boolean enabled, int index) {
        super(enabled, index);
    }

    public ModelNode(String name, int index) {
        super(name, index);
    }

    public BackupCodes getModel() {
        return model;
    }

    public void setModel(BackupCodes model) {
        this.model = model;
    }
}
