/*
 * Creates threads named with the prefix, a dash and a running count kept in the AtomicLong this
 * class extends, and gives each thread the configured priority. The count starts at 1, so with the
 * prefix RxNewThreadScheduler the third thread is named RxNewThreadScheduler-3.
 */
package rx.scheduler;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicLong;

public final class NamedThreadFactory extends AtomicLong implements ThreadFactory {

    final String namePrefix;

    final int priority;

    final boolean daemon;

    public NamedThreadFactory(String prefix) {
        this(prefix, Thread.NORM_PRIORITY, false);
    }

    public NamedThreadFactory(String prefix, int priority) {
        this(prefix, priority, false);
    }

    public NamedThreadFactory(String prefix, int priority, boolean daemon) {
        this.namePrefix = prefix;
        this.priority = priority;
        this.daemon = daemon;
    }

    @Override
    public Thread newThread(Runnable r) {
        // incrementAndGet keeps the numbers unique when several threads request new threads at
        // once.
        String name = namePrefix + '-' + incrementAndGet();
        Thread t;
        if (daemon) {
            t = new NamedThread(r, name);
        } else {
            t = new Thread(r, name);
        }
        t.setPriority(priority);
        t.setDaemon(true);
        return t;
    }

    @Override
    public String toString() {
        return "RxThreadFactory[" + namePrefix + "]";
    }

    static final class NamedThread extends Thread {

        NamedThread(Runnable run, String name) {
            super(run, name);
        }
    }

}
