/*
 * Event node holding one email-check payload, which is null until setEntity is called. Built from
 * a name, the node starts disabled.
 */
package app.event;

import com.jalrilix.android.api.model.EmailCheck;

public class EntityNode extends Node {
    private EmailCheck entity;

    public EntityNode(boolean enabled, int index) {
        super(enabled, index);
    }

    public EntityNode(String name, int index) {
        super(name, index);
    }

    public EmailCheck getEntity() {
        return entity;
    }

    public void setEntity(EmailCheck entity) {
        this.entity = entity;
    }
}
