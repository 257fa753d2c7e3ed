/*
 * Runs a task as an executor Callable, recording its thread while it runs and marking it finished
 * afterwards, even if it throws.
 */
package rx.scheduler;

import java.util.concurrent.Callable;

public final class DirectTask extends FutureDisposable implements Callable<Void> {

    public DirectTask(Runnable task) {
    	super(task);
    }

    @Override
    public Void call() {
        runner = Thread.currentThread();
        try {
            task.run();
        } finally {
            lazySet(finished);
            runner = null;
        }
        return null;
    }

}
