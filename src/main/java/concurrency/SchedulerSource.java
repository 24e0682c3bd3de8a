package concurrency;

import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

/**
 * The scheduler the screens run their lock and partner API work on.
 */
public class SchedulerSource {
    public static Scheduler scheduler() {
        return Schedulers.io();
    }
}
