/*
 * Tracks a scheduled task's Future in an AtomicReference. It starts null, takes the executor's
 * future through setFuture, and ends at one of two sentinel futures, finished or disposed, which
 * are compared by identity. setFuture and dispose both use compare-and-set. If dispose comes
 * first, a later setFuture cancels the new future; if the task finished first, setFuture ignores
 * it. Cancel asks for interruption only when the caller is not the runner thread, so a task that
 * disposes itself is not interrupted.
 */
package rx.scheduler;

import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.atomic.AtomicReference;

abstract class FutureDisposable extends AtomicReference<Future<?>> implements io.reactivex.disposables.Disposable {

    protected static final FutureTask<Void> finished;
    protected static final FutureTask<Void> disposed;

    // Sentinel futures marking a task as finished or disposed
    static {
        Runnable emptyRunnable = io.reactivex.internal.functions.Functions.EMPTY_RUNNABLE;
        finished = new FutureTask<>(emptyRunnable, null);
        disposed = new FutureTask<>(emptyRunnable, null);
    }

    protected final Runnable task;

    protected Thread runner;

    FutureDisposable(Runnable runnable) {
    	this.task = runnable;
    }

    public final void setFuture(Future<?> future) {
        for (;;) {
            Future<?> f = get();
            if (f == finished) {
                break;
            }
            if (f == disposed) {
                future.cancel(runner != Thread.currentThread());
                break;
            }
            if (compareAndSet(f, future)) {
                break;
            }
        }
    }

    @Override
    public final void dispose() {
        Future<?> f = get();
        if (f != finished && f != disposed) {
            if (compareAndSet(f, disposed)) {
                if (f != null) {
                    f.cancel(runner != Thread.currentThread());
                }
            }
        }
    }

    @Override
    public final boolean isDisposed() {
        Future<?> f = get();
        return f == finished || f == disposed;
    }

}
