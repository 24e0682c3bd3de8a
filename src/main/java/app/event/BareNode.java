/*
 * Event node with no payload, only the base flag and index.
 */
package app.event;

public class BareNode extends Node {
    public BareNode(boolean enabled, int index) {
        super(enabled, index);
    }
}
