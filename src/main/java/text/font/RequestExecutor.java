package text.font;

import android.os.Handler;
import android.os.Looper;

import androidx.core.util.Consumer;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Runs font fetches off the calling thread.
 */
class RequestExecutor {

    /**
     * A single-thread pool whose thread ends after keepAliveMs idle.
     */
    static ThreadPoolExecutor createDefaultExecutor(String threadName, int priority, int keepAliveMs) {
        // With no core threads and an unbounded queue, at most one thread is ever started. Tasks
        // therefore run one at a time, in the order they were submitted.
        ThreadPoolExecutor executor = new ThreadPoolExecutor(0, 1, keepAliveMs, TimeUnit.MILLISECONDS,
                new LinkedBlockingDeque<>(), runnable -> {
                    Thread thread = new Thread(runnable, threadName);
                    thread.setPriority(priority);
                    return thread;
                });
        // keepAliveMs must be above 0, because allowCoreThreadTimeOut(true) throws otherwise.
        executor.allowCoreThreadTimeOut(true);
        return executor;
    }

    /**
     * Runs task on executor and hands its result, or null if it threw, to reply on the caller's
     * looper (the main looper when the caller has none).
     */
    static <T> void execute(Executor executor, Callable<T> task, Consumer<T> reply) {
        Looper looper = Looper.myLooper();
        // The handler is made on the calling thread before the task is queued, so the reply
        // returns there.
        Handler handler = new Handler(looper != null ? looper : Looper.getMainLooper());
        executor.execute(() -> {
            T result;
            try {
                result = task.call();
            } catch (Exception e) {
                // A task that threw and a task that returned null both reach reply as null.
                result = null;
            }
            final T value = result;
            handler.post(() -> reply.accept(value));
        });
    }

    /**
     * Waits up to timeoutMs for task; a timeout is reported as an interruption.
     */
    static <T> T submit(ExecutorService executor, Callable<T> task, int timeoutMs) throws InterruptedException {
        Future<T> future = executor.submit(task);
        try {
            return future.get(timeoutMs, TimeUnit.MILLISECONDS);
        } catch (ExecutionException e) {
            throw new RuntimeException(e);
        } catch (TimeoutException e) {
            // Only the wait ends. The task is not cancelled and keeps the single thread busy.
            throw new InterruptedException("timeout");
        }
    }
}
