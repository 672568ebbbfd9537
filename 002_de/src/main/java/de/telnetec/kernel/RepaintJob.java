/*
 * Draws one view port through its dispatcher as a pooled job. The draw is skipped while ten or
 * more immediate jobs wait, and returnToCache clears port before pooling the instance.
 */
package de.telnetec.kernel;

import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ViewPort;

public class RepaintJob extends Job {

    private static int THRESHOLD = 10;

    private static JobCache cache = new JobCache(new JobFactory() {

        public Job create() {
            return new RepaintJob();
        }


    });    


    private ViewPort port;

    private RepaintJob() {

    }    

    public static Job getJob(ViewPort port) {
        RepaintJob ret = (RepaintJob)cache.getOne();
        ret.port = port;
        return ret;
    }

    public String toString() {
        return "RepaintJob[" + port + "," + port.dispatcher + "]";
    }

    public void execute() {
        if (Dispatcher.jobs.numImmediateJobs() < THRESHOLD) {
            port.dispatcher.draw(port);
        }
    }

    public void returnToCache() {
        port = null;
        cache.add(this);        

    }

    public boolean dependsOn(Object kernelOrPort) {
        // Matches the port itself or its dispatcher, so purging repaints for a dispatcher also
        // removes that dispatcher's port jobs from the immediate queue.
        return kernelOrPort == port || port.dispatcher == kernelOrPort;         
    }

}
