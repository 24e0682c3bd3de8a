/*
 * Runs RxJava work on one ScheduledExecutorService per scheduler instance, built from a
 * ThreadFactory and held in an AtomicReference. The direct methods submit decorated runnables
 * straight to that executor, choosing immediate submission, a one-shot delay or a fixed-rate
 * schedule from the delay and period. createWorker hands the same executor to each SingleWorker,
 * which tracks its tasks in a CompositeDisposable so they can be disposed together. A
 * RejectedExecutionException is reported through RxJavaPlugins.onError and answered with
 * EmptyDisposable instead of being thrown.
 */
package scheduler;

import io.reactivex.Scheduler;
import jg.RxJavaPlugins;
import pf.CompositeDisposable;
import pf.Disposable;
import sf.EmptyDisposable;

import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Scheduler backed by one shared ScheduledExecutorService that all of its workers use.
 */
public final class SingleScheduler extends Scheduler {

    static final ScheduledExecutorService SHUTDOWN;

    static final NamedThreadFactory DEFAULT_FACTORY;

    final ThreadFactory threadFactory;

    final AtomicReference<ScheduledExecutorService> executor;

    static {
        SHUTDOWN = Executors.newScheduledThreadPool(0);
        SHUTDOWN.shutdown();

        // The rx2.single-priority system property defaults to 5 and is clamped to 1..10 before it
        // reaches the thread factory; for example, 0 becomes 1 and 20 becomes 10.
        int count = Math.max(1, Math.min(10, Integer.getInteger("rx2.single-priority", 5)));

        DEFAULT_FACTORY = new NamedThreadFactory("RxSingleScheduler", count, true);
    }
    /** Creates a SingleScheduler with the default thread factory. */
    public SingleScheduler() {
        this(DEFAULT_FACTORY);
    }

    @Override
    public Disposable scheduleDirect(Runnable run, long delay, TimeUnit unit) {
        ScheduledDirectTask task = new ScheduledDirectTask(RxJavaPlugins.onSchedule(run));
        try {
            Future<?> f;
            // A delay of zero or less is submitted for immediate execution rather than scheduled;
            // the future is then given to the task, which is returned as the Disposable.
            if (delay <= 0L) {
                f = executor.get().submit(task);
            } else {
                f = executor.get().schedule(task, delay, unit);
            }
            task.setFuture(f);
        } catch (RejectedExecutionException ex) {
            RxJavaPlugins.onError(ex);
            return EmptyDisposable.INSTANCE;
        }
        return task;
    }

    @Override
    public Disposable schedulePeriodicDirect(Runnable run, long initialDelay, long period, TimeUnit unit) {

        Runnable decoratedRun = RxJavaPlugins.onSchedule(run);

        // A period of zero or less runs the task once instead of repeating, which keeps such
        // periods away from scheduleAtFixedRate, since it throws IllegalArgumentException for a
        // non-positive period.
        if (period <= 0L) {
            ScheduledExecutorService exec = executor.get();
            ScheduledRunnable task = new ScheduledRunnable(decoratedRun, exec);
            try {
                Future<?> f;
                if (initialDelay <= 0L) {
                    f = exec.submit(task);
                } else {
                    f = exec.schedule(task, initialDelay, unit);
                }
                task.setFuture(f);
            } catch (RejectedExecutionException ex) {
                RxJavaPlugins.onError(ex);
                return EmptyDisposable.INSTANCE;
            }
            return task;
        }

        PeriodicDirectTask task = new PeriodicDirectTask(decoratedRun);
        try {
            Future<?> f = executor.get().scheduleAtFixedRate(task, initialDelay, period, unit);
            task.setFuture(f);
        } catch (RejectedExecutionException ex) {
            RxJavaPlugins.onError(ex);
            return EmptyDisposable.INSTANCE;
        }
        return task;
    }

    /**
     * Constructs a SingleScheduler whose executor is created with the given ThreadFactory.
     * @param threadFactory the ThreadFactory to use for creating the executor's threads
     */
    public SingleScheduler(ThreadFactory threadFactory) {
        this.threadFactory = threadFactory;
        this.executor = new AtomicReference<ScheduledExecutorService>();
        // The executor is created once per scheduler; createWorker and both direct-scheduling
        // methods read this reference, so all of them feed one executor.
        this.executor.lazySet(createExecutor(threadFactory));
    }

    static ScheduledExecutorService createExecutor(ThreadFactory threadFactory) {
        return ScheduledExecutors.newScheduledExecutor(threadFactory);
    }
    @Override
    public Worker createWorker() {
        return new SingleWorker(executor.get());
    }

    static final class SingleWorker extends Worker {
        final ScheduledExecutorService executor;

        final CompositeDisposable tasks;

        volatile boolean disposed;

        SingleWorker(ScheduledExecutorService exec) {
            executor = exec;
            tasks = new CompositeDisposable();
        }

        @Override
        public Disposable schedule(Runnable action, long delayTime, TimeUnit unit) {
            // Once disposed, the worker accepts nothing and hands back EmptyDisposable without
            // touching the executor.
            if (disposed) {
                return EmptyDisposable.INSTANCE;
            }

            Runnable decoratedAction = RxJavaPlugins.onSchedule(action);

            ScheduledWorkerTask run = new ScheduledWorkerTask(decoratedAction, tasks);
            // The task is added to tasks before submission, so disposing the worker reaches it
            // through tasks.dispose even if it has not started yet.
            tasks.add(run);

            try {
                Future<?> f;
                if (delayTime <= 0L) {
                    // The Callable cast selects the Callable overloads of submit and schedule.
                    f = executor.submit((Callable<Object>) run);
                } else {
                    f = executor.schedule((Callable<Object>) run, delayTime, unit);
                }
                run.setFuture(f);
            } catch (RejectedExecutionException ex) {
                // On rejection the whole worker is disposed, so its pending tasks are disposed and
                // later schedule calls return EmptyDisposable at once.
                dispose();
                RxJavaPlugins.onError(ex);
                return EmptyDisposable.INSTANCE;
            }
            return run;
        }

        @Override
        public void dispose() {
            if (!disposed) {
                disposed = true;
                tasks.dispose();
            }
        }

        @Override
        public boolean isDisposed() {
            return disposed;
        }
    }

}
