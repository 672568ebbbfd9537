/*
 * Runs the executor's current job as it stands when run is called, with no null check.
 */
package matrix;

class CurrentJobRunnable implements Runnable {
	final JobExecutor executor;

	CurrentJobRunnable(JobExecutor executor) {
		this.executor = executor;
	}

	public void run() {
		executor.currentJob.execute();
	}
}
