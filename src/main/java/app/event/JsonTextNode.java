/*
 * Event node pairing a text label with a Gson JsonObject. The label has both a getter and a
 * setter, while this class gives the JSON data only a setter.
 */
package app.event;

import com.google.gson.JsonObject;

public class JsonTextNode extends Node {
    private String label;
    private JsonObject jsonData;

    public JsonTextNode(boolean enabled, int index) {
        super(enabled, index);
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setJsonData(JsonObject jsonData) {
        this.jsonData = jsonData;
    }
}
