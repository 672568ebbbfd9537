/*
 * Runs the executor's current job only if it is still set, since removals can null it.
 */
package matrix;

class NullCheckedJobRunnable implements Runnable {
	final JobExecutor executor;

	NullCheckedJobRunnable(JobExecutor executor) {
		this.executor = executor;
	}

	public void run() {
		if (executor.currentJob != null) {
			executor.currentJob.execute();
		}
	}
}
