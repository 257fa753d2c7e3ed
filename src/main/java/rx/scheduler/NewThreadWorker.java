package rx.scheduler;

import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

import rx.scheduler.h_2;

/**
 * A worker that owns one executor. Disposing the worker shuts that executor down.
 */
public class NewThreadWorker extends eb.i_2.b_2 {

    volatile boolean disposed;
    private final ScheduledExecutorService executor;

    public NewThreadWorker(ThreadFactory threadFactory) {
        executor = rb.i_2.a(threadFactory);
    }

    /**
     * shutdownNow interrupts running tasks and drops queued ones. Afterwards d returns a fixed
     * instance and schedules nothing.
     */
    @Override
    public void b() {
        if (!disposed) {
            disposed = true;
            executor.shutdownNow();
        }
    }

    @Override
    public io.reactivex.disposables.Disposable c(Runnable action) {
        return d(action, 0L, null);
    }

    @Override
    public io.reactivex.disposables.Disposable d(Runnable action, long delayTime, TimeUnit unit) {
        if (disposed) {
            return kb.c_2.INSTANCE;
        }
        return scheduleActual(action, delayTime, unit, null);
    }



    public h_2 scheduleActual(final Runnable action, long delayTime, TimeUnit unit, kb.a_2 parent) {
        Runnable wrapper = ub.a_2.q(action);

        h_2 sr = new h_2(wrapper, parent);

        // If parent refuses sr, the task is returned without being scheduled.
        if (parent != null) {
            if (!parent.d(sr)) {
                return sr;
            }
        }

        Future<?> f;
        try {
        	// A delay of zero or less submits at once, so unit may be null, as c passes.
        	if (delayTime <= 0) {
				f = executor.submit((Callable<?>)sr);
        	} else {
        		f = executor.schedule((Callable)sr, delayTime, unit);
        	}
            sr.a(f);
        } catch (RejectedExecutionException ex) {
            if (parent != null) {
                parent.c(sr);
            }
            ub.a_2.o(ex);
        }

        return sr;
    }
    
    
    /**
     * Schedules without a parent. On rejection it returns kb.c_2.INSTANCE instead of the task.
     */
    public io.reactivex.disposables.Disposable scheduleDirect(Runnable run, long delayTime, TimeUnit unit) {
        DirectTask task = new DirectTask(ub.a_2.q(run));
        try {
            Future<?> future;
        	if (delayTime <= 0) {
				future = executor.submit(task);
        	} else {
        		future = executor.schedule(task, delayTime, unit);
        	}
            task.setFuture(future);
            return task;
        } catch (RejectedExecutionException ex) {
            ub.a_2.o(ex);
            return kb.c_2.INSTANCE;
        }
    }
    
    
    /**
     * Unlike b, this lets queued and running tasks finish.
     */
    public void shutdown() {
        if (!disposed) {
            disposed = true;
            executor.shutdown();
        }
    }
    

}
