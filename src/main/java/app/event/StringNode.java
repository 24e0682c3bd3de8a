/*
 * Event node carrying a string value separate from the base name. The value stays null until
 * setValue is called.
 */
package app.event;

public class StringNode extends Node {
    private String value;

    public StringNode(boolean enabled, int index) {
        super(enabled, index);
    }

    public StringNode(String name, int index) {
        super(name, index);
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
