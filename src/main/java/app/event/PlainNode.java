/*
 * Event node with no payload, only the base flag and index.
 */
package app.event;

public class PlainNode extends Node {
    public PlainNode(boolean enabled, int index) {
        super(enabled, index);
    }
}
