package de.telnetec.kernel;

import de.telnetec.ports.Dispatcher;

public abstract class Job {

	/**
	 * Epoch milliseconds, read only while the job sits in the timed list.
	 */
	long deadline;
	/**
	 * One link for every queue, so a job can sit in only one list at a time.
	 */
	Job next;

	public abstract void execute();

	public abstract void recycle();

	/**
	 * When run as a plain job, a return value of <code>-1</code> (default) has this job recycled after
	 * it was executed. Any other value schedules the job to run again that many milliseconds later.
	 *
	 * @return <code>-1</code> to recycle, otherwise the delay in milliseconds before the next execution
	 */
	public long getDelay() {
		return -1;
	}

	public Dispatcher getDispatcher() {
		return null;
	}
}
