/*
 * Node with a protected no-argument constructor, fixed to disabled and index 0.
 */
package app.event;

public class DefaultNode extends Node {
    protected DefaultNode() {
        super(false, 0);
    }
}
