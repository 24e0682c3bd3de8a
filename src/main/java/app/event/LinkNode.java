/*
 * Event node holding one community-codes payload, stored by setLink and null until then.
 */
package app.event;

import com.jalrilix.android.api.model.CommunityCodes;

public class LinkNode extends Node {
    private CommunityCodes link;

    public LinkNode(boolean enabled, int index) {
        super(enabled, index);
    }

    public CommunityCodes getLink() {
        return link;
    }

    public void setLink(CommunityCodes link) {
        this.link = link;
    }
}
