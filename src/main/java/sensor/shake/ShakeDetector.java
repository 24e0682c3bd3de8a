/*
 * Reports a shake when most recent accelerometer readings are strong. Each sensor event is classed
 * as accelerated or not by comparing its squared magnitude with a squared threshold, then appended
 * to a time-ordered window of about half a second. When the window spans at least a quarter second
 * and about three quarters of its samples are accelerated, the window is emptied and the listener
 * is called. start registers at the fastest sensor rate and stop unregisters. Window samples are
 * reused from a pool, so once the pool has filled up, events stop allocating new samples.
 */
package sensor.shake;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Detects shake motion based on {@link Sensor#TYPE_ACCELEROMETER}.
 */
public class ShakeDetector implements SensorEventListener {
    /**
     * Compared against acceleration magnitude in m/s², which includes gravity, so a device at rest
     * (about 9.8) stays below it.
     */
    private static final int DEFAULT_SHAKE_THRESHOLD = 13;
    private final ShakeListener listener;
    private SensorManager sensorManager;
    private Sensor sensor;
    private int threshold = DEFAULT_SHAKE_THRESHOLD;
    private final SampleWindow window = new SampleWindow();

    /** Listen to the shake event. */
    public interface ShakeListener {
        void onShake();
    }

    public ShakeDetector(ShakeListener listener) {
        this.listener = listener;
    }

    private boolean exceedsThreshold(SensorEvent event) {
        final float[] values = event.values;
        final float x = values[0];
        final float y = values[1];
        final float z = values[2];
        // Squaring both sides avoids a square root. For example, readings 8, 8, 8 give 192, which
        // is above 169, so the sample counts as accelerated.
        return x * x + y * y + z * z > (double) (threshold * threshold);
    }

    public boolean start(SensorManager sensorManager) {
        // Calling start again while running returns true without registering a second time.
        if (sensor != null) {
            return true;
        }
        // sensor stays null when the device has no accelerometer, so the method returns false and
        // a later stop does nothing.
        sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (sensor != null) {
            this.sensorManager = sensorManager;
            sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_FASTEST);
        }
        return sensor != null;
    }

    public void stop() {
        if (sensor != null) {
            // Clearing returns the samples to the pool, so a restart does not mix old readings
            // with new ones.
            window.clear();
            sensorManager.unregisterListener(this, sensor);
            sensorManager = null;
            sensor = null;
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        final boolean exceeds = exceedsThreshold(event);
        final long eventTime = event.timestamp;
        window.add(eventTime, exceeds);
        if (window.isShake()) {
            // Clearing after a detection means the next shake needs a fresh window of samples,
            // instead of firing again on each following event.
            window.clear();
            listener.onShake();
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }


    static class Sample {
        // Event timestamp in nanoseconds.
        long timestampNanos;
        boolean accelerated;
        /**
         * Links a sample into either the window or the pool's free list, never both: the window
         * unlinks a sample before recycling it and sets next to null when reusing it.
         */
        Sample next;
    }

    static class SamplePool {
        private Sample head;

        /**
         * Pops a free sample, or allocates one when the pool is empty; the caller overwrites every
         * field.
         */
        Sample obtain() {
            // Not thread-safe! This is intended to be used from onSensorChanged()
            Sample state;
            if (head == null) {
                state = new Sample();
            } else {
                state = head;
                head = state.next;
            }
            return state;
        }

        void recycle(Sample sample) {
            // Not thread-safe! This is intended to be used from onSensorChanged()
            sample.next = head;
            head = sample;
        }
    }

    static class SampleWindow {
        private final SamplePool pool = new SamplePool();
        private Sample head;
        private Sample tail;
        private int count;
        /**
         * Number of accelerated samples in the window, kept in step by add and evictOlder so that
         * isShake need not scan the list.
         */
        private int shakeCount;

        void add(long timestampNanos, boolean accelerated) {
            // Samples more than 0.5 s older than the new one are evicted first.
            evictOlder(timestampNanos - 500000000);

            Sample sample = pool.obtain();
            sample.timestampNanos = timestampNanos;
            sample.accelerated = accelerated;
            sample.next = null;
            if (tail != null) {
                tail.next = sample;
            }
            tail = sample;
            if (head == null) {
                head = sample;
            }
            count++;
            if (accelerated) {
                shakeCount++;
            }
        }

        void clear() {
            while (head != null) {
                Sample temp = head;
                head = head.next;
                pool.recycle(temp);
            }
            tail = null;
            count = 0;
            shakeCount = 0;
        }

        void evictOlder(long threshold) {
            // Eviction stops once fewer than four samples remain, so a slow sensor still keeps a
            // few readings; the count never drops below three through eviction.
            while (count >= 4 && head != null && threshold - head.timestampNanos > 0) {
                Sample removed = head;
                if (head.accelerated) {
                    shakeCount--;
                }
                count--;
                head = head.next;
                if (head == null) {
                    tail = null;
                }
                pool.recycle(removed);
            }
        }

        boolean isShake() {
            // shakeCount must reach count/2 + count/4 using integer shifts, roughly three
            // quarters: 8 samples need 6 and 4 samples need 3. The span uses only the oldest and
            // newest timestamps, so a few samples spread over 0.25 s can qualify.
            return tail != null
                    && head != null
                    && tail.timestampNanos - head.timestampNanos >= 250000000
                    && shakeCount >= (count >> 1) + (count >> 2);
        }
    }
}
