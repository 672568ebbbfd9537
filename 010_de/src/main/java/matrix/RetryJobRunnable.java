/*
 * Runs the executor's current job as it stands when run is called, for retry jobs.
 */
package matrix;

class RetryJobRunnable implements Runnable {
	final JobExecutor owner;

	RetryJobRunnable(JobExecutor owner) {
		this.owner = owner;
	}

	public void run() {
		owner.currentJob.execute();
	}
}
