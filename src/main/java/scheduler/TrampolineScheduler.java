/*
 * Runs work on the calling thread instead of a pool. scheduleDirect runs the decorated runnable at
 * once, or after blocking the caller for the delay. Each TrampolineWorker owns a priority queue of
 * TimedRunnable entries ordered by due time and then arrival count. The schedule call that finds
 * wip at zero drains the queue, while nested or concurrent calls only enqueue. Delayed work is
 * wrapped in SleepingRunnable, which blocks the draining thread until its due time.
 */
package scheduler;

import io.reactivex.Scheduler;
import jg.RxJavaPlugins;
import pf.Disposable;
import pf.Disposables;
import sf.EmptyDisposable;
import tf.ObjectHelper;

import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A {@link Scheduler} which uses a simple trampoline-style scheduling for its {@link Worker}s
 * (the default {@link #scheduleDirect(Runnable)} is overridden to not use a Worker).
 */
public final class TrampolineScheduler extends Scheduler {

    @Override
    public Disposable scheduleDirect(Runnable run) {
        RxJavaPlugins.onSchedule(run).run();
        return EmptyDisposable.INSTANCE;
    }

    @Override
    public Disposable scheduleDirect(Runnable run, long delay, TimeUnit unit) {
        try {
            // TimeUnit.sleep returns at once for a delay of zero or less; if interrupted, the flag
            // is restored, the error goes to RxJavaPlugins.onError and run is skipped.
            unit.sleep(delay);
            RxJavaPlugins.onSchedule(run).run();
        } catch (InterruptedException ex) {
            Thread.currentThread().interrupt();
            RxJavaPlugins.onError(ex);
        }

        return EmptyDisposable.INSTANCE;
    }

    private static final TrampolineScheduler INSTANCE = new TrampolineScheduler();

    TrampolineScheduler() {
    }

    /**
     * Returns the shared instance of the TrampolineScheduler.
     * @return the shared TrampolineScheduler instance
     */
    public static TrampolineScheduler getInstance() {
        return INSTANCE;
    }

    @Override
    public Worker createWorker() {
        return new TrampolineWorker();
    }

    static final class SleepingRunnable implements Runnable {
        private final Runnable run;

        private final TrampolineWorker worker;

        private final long execTime;

        SleepingRunnable(Runnable run, TrampolineWorker worker, long execTime) {
            this.run = run;
            this.worker = worker;
            this.execTime = execTime;
        }

        @Override
        public void run() {
            // disposed is checked before and after the sleep, so disposing the worker during the
            // wait stops the task; for example, execTime 1000 with now 400 sleeps 600 ms first.
            if (!worker.disposed) {
                long t = worker.now(TimeUnit.MILLISECONDS);
                if (execTime > t) {

                    try {
                        Thread.sleep(execTime - t);
                    } catch (InterruptedException ex) {
                        Thread.currentThread().interrupt();
                        RxJavaPlugins.onError(ex);
                        return;
                    }
                }

                if (!worker.disposed) {
                    run.run();
                }
            }
        }
    }

    static final class TimedRunnable implements Comparable<TimedRunnable> {
        final Runnable runnable;

        final long execTime;

        final int count;

        volatile boolean disposed;

        TimedRunnable(Runnable run, Long execTime, int count) {
            this.runnable = run;
            this.execTime = execTime;
            this.count = count;
        }

        @Override
        public int compareTo(TimedRunnable that) {
            // When the execTime comparison gives 0, count decides, and enqueue draws count from an
            // increasing counter, so entries at time 500 with counts 3 and 4 run 3 first.
            int result = ObjectHelper.compare(execTime, that.execTime);
            return result == 0 ? ObjectHelper.compare(count, that.count) : result;
        }
    }

    static final class TrampolineWorker extends Worker {

        final PriorityBlockingQueue<TimedRunnable> queue = new PriorityBlockingQueue<TimedRunnable>();

        private final AtomicInteger wip = new AtomicInteger();

        final AtomicInteger counter = new AtomicInteger();

        volatile boolean disposed;

        @Override
        public Disposable schedule(Runnable run, long delay, TimeUnit unit) {
            // Due time in milliseconds: now 400 plus a 2 second delay gives 2400, and the entry is
            // queued under that time.
            final long execTime = now(TimeUnit.MILLISECONDS) + unit.toMillis(delay);

            return enqueue(new SleepingRunnable(run, this, execTime), execTime);
        }

        Disposable enqueue(Runnable run, long execTime) {
            if (disposed) {
                return EmptyDisposable.INSTANCE;
            }

            final TimedRunnable timedRunnable = new TimedRunnable(run, execTime, counter.incrementAndGet());
            queue.add(timedRunnable);

            // Only the call that moves wip from 0 drains. Trace: an outer call sets wip to 1, and
            // a task it runs schedules again (wip 2, entry added). The loop runs that entry, finds
            // the queue empty and subtracts 1, leaving 1. It loops, finds the queue empty again,
            // and subtracts 1 to reach 0 and exit.
            if (wip.getAndIncrement() == 0) {
                int missed = 1;
                for (;;) {
                    if (disposed) {
                        // A disposed worker drops every queued entry and stops draining.
                        queue.clear();
                        return EmptyDisposable.INSTANCE;
                    }

                    final TimedRunnable polled = queue.poll();
                    if (polled == null) {
                        missed = wip.addAndGet(-missed);
                        if (missed == 0) {
                            return EmptyDisposable.INSTANCE;
                        }
                        continue;
                    }


                    // Skips an entry whose DisposeTask has already marked it disposed.
                    if (!polled.disposed) {
                        polled.runnable.run();
                    }
                }
            }
            // Only non-draining calls reach here; the returned Disposable wraps DisposeTask, which
            // marks the entry disposed and removes it from the queue.
            return Disposables.fromRunnable(new DisposeTask(timedRunnable));
        }

        @Override
        public Disposable schedule(Runnable run) {
            // Undelayed work is queued at the current time without a SleepingRunnable wrapper, so
            // it never sleeps.
            return enqueue(run, now(TimeUnit.MILLISECONDS));
        }

        @Override
        public void dispose() {
            // Only sets the flag; the draining loop clears the queue on its next pass.
            disposed = true;
        }

        @Override
        public boolean isDisposed() {
            return disposed;
        }

        final class DisposeTask implements Runnable {
            final TimedRunnable timedRunnable;

            DisposeTask(TimedRunnable timedRunnable) {
                this.timedRunnable = timedRunnable;
            }
            @Override
            public void run() {
                timedRunnable.disposed = true;
                queue.remove(timedRunnable);
            }
        }
    }
}
