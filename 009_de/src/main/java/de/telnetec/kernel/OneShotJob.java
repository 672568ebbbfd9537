/*
 * Base for jobs that are not pooled: recycle does nothing, so a finished job is handed nowhere.
 */
package de.telnetec.kernel;

public abstract class OneShotJob extends Job {

	public void recycle() {
	}

}
