/*
 * Holds one process-wide single-thread executor, so submitted runnables run one at a time in
 * submission order, off the caller's thread. The pool is never shut down.
 */
package app.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import kotlin.jvm.internal.Intrinsics;

public final class ExecutorHolder {
    public static final ExecutorHolder INSTANCE;
    private static final ExecutorService executor;

    private ExecutorHolder() {
    }

    /**
     * Returns the shared executor rather than the Future, so callers cannot wait on or cancel this
     * task through the return value.
     */
    public final ExecutorService submit(final Runnable runnable) {
        Intrinsics.checkNotNullParameter(runnable, "runnable");
        final ExecutorService executor = ExecutorHolder.executor;
        executor.submit(runnable);
        Intrinsics.checkNotNullExpressionValue(executor, "executor");
        return executor;
    }

    static {
        INSTANCE = new ExecutorHolder();
        executor = Executors.newSingleThreadExecutor();
    }
}
