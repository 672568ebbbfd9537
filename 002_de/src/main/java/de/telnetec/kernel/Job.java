/*
 * Base of all scheduled work: execute runs it, and returnToCache recycles it. The next and time
 * fields let queues and caches link jobs without extra nodes.
 */
package de.telnetec.kernel;

import de.telnetec.ports.Dispatcher;

public abstract class Job {

    protected static final long NO_REPEAT = -1;

    public abstract void execute();

    public long repeatInMillis() {
        return NO_REPEAT;
    }        
    
    public abstract void returnToCache();
    
    /**
     * This single link field is shared by every list, so a job can sit in only one queue or cache
     * at a time.
     */
    Job next;
    long time;
    
    public void cancel() {   
        
    }    
    
    public Dispatcher getBugReportDispatcher() {
        return null;
    }

    public boolean dependsOn(Object kernelOrPort) {
       return false;         
    }
    
}
