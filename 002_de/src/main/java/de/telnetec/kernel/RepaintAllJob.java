/*
 * Repaints a whole dispatcher through kernel.paint() as a pooled job. getJob fills a recycled
 * instance, and returnToCache clears kernel before pooling it again. dependsOn matches only that
 * dispatcher.
 */
package de.telnetec.kernel;

import de.telnetec.ports.Dispatcher;

public class RepaintAllJob extends Job {

    private int THRESHOLD = 10;
    
    private static JobCache cache = new JobCache(new JobFactory() {                
        
        public Job create() {
            return new RepaintAllJob();
        }
    
        
    });    
    
    
    private Dispatcher kernel;

    public boolean dependsOn(Object kernelOrPort) {
        return kernelOrPort == kernel;         
    } 
    
    
    private RepaintAllJob() {
        
    }

    public String toString() {
    	return "RepaintAll[" + kernel + "]";
    }
    
    public static Job getJob(Dispatcher kernel) {
        RepaintAllJob ret = (RepaintAllJob)cache.getOne();
        ret.kernel = kernel;
        return ret;
    }

    public void execute() {        
        // Skipped while ten or more immediate jobs wait; the scheduler then recycles the job, so
        // this paint is dropped rather than deferred.
        if (Dispatcher.jobs.numImmediateJobs() < THRESHOLD) {
            kernel.paint();
        }

    }

    public void returnToCache() {
        kernel = null;
        cache.add(this);        
    }

    public Dispatcher getBugReportDispatcher() {
        return kernel;
    }

}
