/*
 * Empty abstract base that implements the raw ToggleableOperation type and adds no members.
 */
package operation;

public abstract class AbstractToggleableOperation implements ToggleableOperation {
}
