/*
 * Common abstract base for TUIO jobs; it adds only a protected constructor.
 */
package de.telnetec.ports.tuio;

import de.telnetec.kernel.Job;

public abstract class TUIOJob extends Job {

	protected TUIOJob() {}

}
