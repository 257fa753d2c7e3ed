/*
 * Scheduler worker that runs tasks on its own executor from SchedulerPoolFactory. Once the worker
 * is disposed, schedule returns a shared empty disposable. Otherwise scheduleActual passes the
 * action through RxJavaPlugins.onSchedule and wraps it in a ScheduledRunnable, which may join a
 * parent container. It then submits the task at once or after the delay and returns it linked to
 * its future. scheduleDirect does the same with a DirectTask and no parent. dispose and shutdown
 * both stop further scheduling; they differ in what happens to queued and running tasks.
 */
package rx.scheduler;

import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

import io.reactivex.internal.schedulers.ScheduledRunnable;

public class NewThreadWorker extends io.reactivex.Scheduler.Worker {

    /**
     * Volatile so that schedule calls on other threads see a dispose or shutdown.
     */
    volatile boolean disposed;
    private final ScheduledExecutorService executor;

    public NewThreadWorker(ThreadFactory threadFactory) {
        executor = io.reactivex.internal.schedulers.SchedulerPoolFactory.create(threadFactory);
    }

    /**
     * shutdownNow interrupts running tasks and drops queued ones. Afterwards schedule returns a
     * fixed instance and schedules nothing.
     */
    @Override
    public void dispose() {
        if (!disposed) {
            disposed = true;
            executor.shutdownNow();
        }
    }

    @Override
    public boolean isDisposed() {
        return disposed;
    }

    @Override
    public io.reactivex.disposables.Disposable schedule(Runnable action) {
        return schedule(action, 0L, null);
    }

    @Override
    public io.reactivex.disposables.Disposable schedule(Runnable action, long delayTime, TimeUnit unit) {
        if (disposed) {
            return io.reactivex.internal.disposables.EmptyDisposable.INSTANCE;
        }
        return scheduleActual(action, delayTime, unit, null);
    }



    public ScheduledRunnable scheduleActual(final Runnable action, long delayTime, TimeUnit unit, io.reactivex.internal.disposables.DisposableContainer parent) {
        Runnable wrapper = io.reactivex.plugins.RxJavaPlugins.onSchedule(action);

        ScheduledRunnable sr = new ScheduledRunnable(wrapper, parent);

        if (parent != null) {
            // The task joins the parent before submission so that disposing the parent can reach
            // it. If the parent refuses it, the task is returned without being submitted.
            if (!parent.add(sr)) {
                return sr;
            }
        }

        Future<?> f;
        try {
        	// A delay of zero or less submits at once, so unit may be null, as schedule(Runnable) passes.
        	if (delayTime <= 0) {
				f = executor.submit((Callable<?>)sr);
        	} else {
        		f = executor.schedule((Callable)sr, delayTime, unit);
        	}
            // Links the future so that disposing the returned task cancels it.
            sr.setFuture(f);
        } catch (RejectedExecutionException ex) {
            if (parent != null) {
                parent.remove(sr);
            }
            // The task leaves the parent and the rejection goes to RxJavaPlugins.onError, but the
            // unsubmitted task is still returned.
            io.reactivex.plugins.RxJavaPlugins.onError(ex);
        }

        return sr;
    }
    
    
    /**
     * Schedules without a parent. On rejection it returns EmptyDisposable.INSTANCE instead of the task.
     */
    public io.reactivex.disposables.Disposable scheduleDirect(Runnable run, long delayTime, TimeUnit unit) {
        DirectTask task = new DirectTask(io.reactivex.plugins.RxJavaPlugins.onSchedule(run));
        try {
            Future<?> future;
        	if (delayTime <= 0) {
				future = executor.submit(task);
        	} else {
        		future = executor.schedule(task, delayTime, unit);
        	}
            // If the task has already run to completion, its state is finished and this future is
            // ignored.
            task.setFuture(future);
            return task;
        } catch (RejectedExecutionException ex) {
            io.reactivex.plugins.RxJavaPlugins.onError(ex);
            return io.reactivex.internal.disposables.EmptyDisposable.INSTANCE;
        }
    }
    
    
    /**
     * Unlike dispose, this lets queued and running tasks finish.
     */
    public void shutdown() {
        if (!disposed) {
            disposed = true;
            executor.shutdown();
        }
    }
    

}
