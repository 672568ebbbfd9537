package matrix;

/**
 * A {@link matrix.Job} that can indicate whether it succeeded and desires to be
 * re-enqueued or failed and should not be re-tried.
 */
public abstract class RetryJob extends Job {

	/**
	 * Runs on the retry path. isFinished is read right after this returns to decide between
	 * re-enqueueing and recycling.
	 */
	public abstract void execute();

	/**
	 * Returns whether that job has terminally finished.
	 * If the return value is <code>false</code>, that job is enqueued again.
	 * @return <code>true</code> if that job is finished and can be recycled; <code>false</code> if this job shall be re-tried.
	 */
	public abstract boolean isFinished();
}
