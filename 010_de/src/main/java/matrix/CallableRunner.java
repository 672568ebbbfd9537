package matrix;

import de.telnetec.api.BackgroundJob;

import java.util.concurrent.Callable;

/**
 * Calls a {@link Callable} as a job and stores its result or exception in
 * the provided holders.
 */
class CallableRunner extends BackgroundJob {
    final Object[] results;
    final Callable<?> task;
    final Exception[] failure;

    CallableRunner(Object[] results, Callable<?> task, Exception[] failure) {
        this.results = results;
        this.task = task;
        this.failure = failure;
    }

    @Override
    public void runJob() {
        // Only Exceptions are stored for the caller. Errors thrown by the task leave runJob
        // uncaught.
        try {
            results[0] = task.call();
        } catch (Exception e) {
            failure[0] = e;
        }
    }
}
