/*
 * Event node carrying a list of named property lists. The list is kept by reference and stays null
 * until setItems is called.
 */
package app.event;

import com.jalrilix.android.api.model.NamedPropertyList;

import java.util.List;

public class GroupNode extends Node {
    private List<NamedPropertyList> items;

    public GroupNode(boolean enabled, int index) {
        super(enabled, index);
    }

    public List<NamedPropertyList> getItems() {
        return items;
    }

    public void setItems(List<NamedPropertyList> items) {
        this.items = items;
    }
}
