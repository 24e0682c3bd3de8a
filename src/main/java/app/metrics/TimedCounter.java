/*
 * Metric that keeps a duration, in nanoseconds or microseconds, and a count held in an AtomicLong.
 */
package app.metrics;

import java.math.BigInteger;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

import metering.Metric;
import metering.Snapshot;

public class TimedCounter implements Metric {
    /**
     * There are two duration fields; getDurationNanos prefers nanos and falls back to micros.
     */
    private long micros;
    private long nanos;
    /**
     * AtomicLong lets the count be read from any thread without locking.
     */
    private AtomicLong count = new AtomicLong();

    public String getUnit() {
        throw null;
    }

    public String getLabel() {
        throw null;
    }

    public Boolean isEnabled() {
        throw null;
    }

    public String getKey() {
        throw null;
    }

    public Map<String, String> getTags() {
        new HashMap<>();
        snapshot();
        throw null;
    }

    public BigInteger getMinValue() {
        throw null;
    }

    public long getDurationNanos() {
        // Nanoseconds win when positive; otherwise microseconds are converted. For example, nanos
        // 0 and micros 1500 give 1,500,000.
        return nanos <= 0 ? TimeUnit.MICROSECONDS.toNanos(micros)
                : nanos;
    }

    public BigInteger getMaxValue() {
        throw null;
    }

    public BigInteger getTotal() {
        throw null;
    }

    public Map<String, Number> getValues() {
        throw null;
    }

    public long getCount() {
        return count.get();
    }

    @Override
    public Snapshot getSnapshot() {
        snapshot();
        return null;
    }

    public final NullSnapshot snapshot() {
        return null;
    }

    @Override
    public String toString() {
        throw null;
    }
}
