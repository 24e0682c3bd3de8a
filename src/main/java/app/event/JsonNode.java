/*
 * Event node wrapping one Gson JsonObject, kept by reference and null until setJson is called.
 */
package app.event;

import com.google.gson.JsonObject;

public class JsonNode extends Node {
    private JsonObject json;

    public JsonNode(boolean enabled, int index) {
        super(enabled, index);
    }

    public JsonObject getJson() {
        return json;
    }

    public void setJson(JsonObject json) {
        this.json = json;
    }
}
