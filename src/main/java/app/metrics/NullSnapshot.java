/*
 * An empty Snapshot implementation with no state or behaviour of its own.
 */
package app.metrics;

import metering.Snapshot;

public class NullSnapshot implements Snapshot {
}
