package metering;

/**
 * A measured value that can hand out a snapshot of itself.
 */
public interface Metric {
    Snapshot getSnapshot();
}
