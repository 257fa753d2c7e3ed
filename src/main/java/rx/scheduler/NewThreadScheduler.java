/*
 * Gives each worker its own executor built from one thread factory; all instances made with the
 * no-argument constructor share the default factory.
 */
package rx.scheduler;

import java.util.concurrent.ThreadFactory;

public final class NewThreadScheduler extends io.reactivex.Scheduler {

	private static final NamedThreadFactory threadFactory2;
    static {
        // Clamps the rx2.newthread-priority system property to 1..10, defaulting to 5; a value of
        // 15 becomes 10.
        int priority = Math.max(Thread.MIN_PRIORITY, Math.min(Thread.MAX_PRIORITY, Integer.getInteger("rx2.newthread-priority", Thread.NORM_PRIORITY)));

        threadFactory2 = new NamedThreadFactory("RxNewThreadScheduler", priority);
    }

	final ThreadFactory threadFactory;

    public NewThreadScheduler() {
        this(threadFactory2);
    }

    public NewThreadScheduler(ThreadFactory threadFactory) {
        this.threadFactory = threadFactory;
    }

    @Override
    public io.reactivex.Scheduler.Worker createWorker() {
        return new NewThreadWorker(threadFactory);
    }

}
