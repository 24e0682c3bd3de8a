/*
 * Event node carrying a text string separate from the base name. The text stays null until setText
 * is called.
 */
package app.event;

public class TextNode extends Node {
    private String text;

    public TextNode(boolean enabled, int index) {
        super(enabled, index);
    }

    public TextNode(String name, int index) {
        super(name, index);
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getText() {
        return this.text;
    }
}
