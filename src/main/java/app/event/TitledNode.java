/*
 * Event node pairing a property address body with a separate title string. Both start null and are
 * set independently, and the base name is left empty by the constructor.
 */
package app.event;

import com.jalrilix.android.api.model.PropertyAddress;

public class TitledNode extends Node {
    private PropertyAddress body;
    private String title;

    public TitledNode(boolean enabled, int index) {
        super(enabled, index);
    }

    public PropertyAddress getBody() {
        return body;
    }

    public String getTitle() {
        return title;
    }

    public void setBody(PropertyAddress body) {
        this.body = body;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
