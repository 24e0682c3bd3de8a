/*
 * Base for the event nodes. Each node carries a name, an integer index, an enabled flag and a
 * string-keyed map of extra objects. Subclasses call one of the two constructors and add their own
 * typed payload fields. The response-style getters below return these same three base values under
 * several names.
 */
package app.event;

import java.util.HashMap;
import java.util.Map;

public abstract class Node {
    private String name;
    private int index;
    private Map<String, Object> extras;
    private boolean enabled;
    /**
     * Holds -1 until setPosition is called.
     */
    private int position = -1;

    /**
     * Sets the name to an empty string rather than null, so getMessage and getError return a
     * non-null string unless setName later stores null.
     */
    public Node(boolean enabled, int index) {
        name = "";
        this.enabled = enabled;
        this.index = index;
        extras = new HashMap<>();
    }

    /**
     * Takes a name but no flag, so enabled keeps its default of false and isSuccess reports false.
     */
    public Node(String name, int index) {
        this.name = name;
        this.index = index;
        extras = new HashMap<>();
    }

    public String getName() {
        return name;
    }

    public int getIndex() {
        return index;
    }

    /**
     * Returns null both for a missing key and for a key stored with a null value, because
     * HashMap.get does not tell these apart.
     */
    public Object getExtra(String key) {
        return extras.get(key);
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * A second put under the same key replaces the earlier object.
     */
    public void putExtra(String key, Object obj) {
        extras.put(key, obj);
    }

    // The screens read every node as a response: success is the enabled flag, the message or
    // error is the name, and the request code, status or type is the index.
    public boolean isSuccess() {
        return enabled;
    }

    public boolean isSuccessful() {
        return enabled;
    }

    public String getMessage() {
        return name;
    }

    public String getError() {
        return name;
    }

    public String getErrorMessage() {
        return name;
    }

    public int getStatus() {
        return index;
    }

    public int getRequestCode() {
        return index;
    }

    public int getRequestType() {
        return index;
    }

    public int getType() {
        return index;
    }

    public int getEventType() {
        return index;
    }

    public int getEventId() {
        return index;
    }

    public int getTaskId() {
        return index;
    }
}
