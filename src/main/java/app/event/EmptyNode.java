/*
 * Event node with no payload, only the base flag and index.
 */
package app.event;

public class EmptyNode extends Node {
    public EmptyNode(boolean enabled, int index) {
        super(enabled, index);
    }
}
