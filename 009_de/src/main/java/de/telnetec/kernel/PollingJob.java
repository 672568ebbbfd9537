/*
 * Base for jobs the worker runs repeatedly, re-queuing each one after execute until isFinished
 * returns true.
 */
package de.telnetec.kernel;

public abstract class PollingJob extends Job {

	public abstract boolean isFinished();

	public abstract void execute();

}
