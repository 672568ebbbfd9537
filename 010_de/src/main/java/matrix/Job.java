package matrix;

/** A job as used by {@link matrix.JobScheduler}. */
public abstract class Job {
	/**
	 * Returned by getDelay to mean "do not repeat": the executor then recycles the job instead of
	 * rescheduling it.
	 */
	protected static final long NO_TIME = -1L;

	/**
	 * Absolute due time in epoch milliseconds, set by enqueueTimed.
	 */
	long scheduledTime;
	/**
	 * Link for whichever scheduler or cache list holds the job, so a job can sit in only one list
	 * at a time.
	 */
	Job next;

	/**
	 * Returns the delay after which this job shall run again.
	 * @return the delay in milliseconds, -1 if this job shall not be repeated
	 */
	public long getDelay() { return NO_TIME; }

	public void prepare() { } // do nothing

	/** @return the port this Job manipulates exclusively, or <code>null</code> if it is not such a job. */
	public de.telnetec.ports.Port getPort() { return null; }

	public abstract void recycle();
	public abstract void execute();

	/** A job might be checked to see whether a repaint shall be (later) executed for it.
	 * This is necessary if a port/window is closed while a repaint is queued.
	 * @param obj the port or actionContext to check
	 * @return <code>true</code> if this job manipulates the given object so that it should it be removed, <code>false</code> if not. */
	public boolean matches(Object obj) { return false; }

}
