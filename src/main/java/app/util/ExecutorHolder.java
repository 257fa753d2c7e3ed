package app.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import lc.k_2;

public final class ExecutorHolder {
    public static final ExecutorHolder INSTANCE;
    private static final ExecutorService executor;

    private ExecutorHolder() {
    }

    public final ExecutorService submit(final Runnable runnable) {
        k_2.e(runnable, "runnable");
        final ExecutorService executor = ExecutorHolder.executor;
        executor.submit(runnable);
        k_2.d(executor, "executor");
        return executor;
    }

    static {
        INSTANCE = new ExecutorHolder();
        executor = Executors.newSingleThreadExecutor();
    }
}
