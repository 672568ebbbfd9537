/*
 * A job the scheduler reruns at the queue tail until finished() is true.
 */
package de.telnetec.kernel;

public abstract class BackgroundJob extends Job {

    public abstract boolean finished();
    public abstract void execute();
    
}
