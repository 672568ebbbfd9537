/*
 * A job whose execute runs executeBlocking and only then sets done; returnValue is available for
 * results.
 */
package de.telnetec.api;

import de.telnetec.kernel.UncachedJob;

public abstract class BlockingJob extends UncachedJob {
    public Object returnValue;
    public boolean done;
    public void execute() {
	executeBlocking();
	done = true;
    }

    public abstract void executeBlocking();
}
