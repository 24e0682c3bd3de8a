package metering;

/**
 * The state of a Metric at one moment.
 */
public interface Snapshot {
}
