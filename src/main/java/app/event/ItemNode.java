/*
 * Event node with a package-private response message field set by setItem. It has no getter, so
 * only same-package code can read it.
 */
package app.event;

import com.jalrilix.android.api.model.ResponseMessage;

public class ItemNode extends Node {
    ResponseMessage item;

    public ItemNode(boolean enabled, int index) {
        super(enabled, index);
    }

    public ItemNode(String name, int index) {
        super(name, index);
    }

    public void setItem(ResponseMessage item) {
        this.item = item;
    }
}
