/*
 * Runs an Action against a view port as a pooled job. getJob fills a recycled instance from the
 * shared cache, and returnToCache puts it back. Before each run, the owning Frame of the port, if
 * there is one, is handed to ResourceImage.
 */
package de.telnetec.kernel;

import de.telnetec.actions.Action;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ViewPort;
import de.telnetec.toolkit.ResourceImage;
import de.telnetec.toolkit.Tools;

import java.awt.Frame;

public class ActionJob extends Job {
    
    /**
     * Shared pool of ActionJobs; when it is empty it builds new ones with the private constructor.
     */
    private static JobCache cache = new JobCache(new JobFactory() {                
        
        public Job create() {
            return new ActionJob();
        }
            
    });    
    
    private Action action;
    private ViewPort port;
    private boolean shiftdown;
    private Dispatcher dispatcher;

    private ActionJob() {            
    }
    
    /**
     * Every field of the reused instance is overwritten here. The dispatcher is used only as the
     * return value of getBugReportDispatcher.
     */
    public static ActionJob getJob(Action action, ViewPort port, boolean shiftdown, Dispatcher forErrorReportingOnly) {           
        ActionJob ret = (ActionJob)cache.getOne();
        ret.dispatcher = forErrorReportingOnly;
        ret.action = action;
        ret.port = port;
        ret.shiftdown = shiftdown;
        return ret;
    }

    public void execute() {
    	if (port != null) {
    		Frame frame = (Frame) Tools.owner(port);
    		if (frame != null) {
    			ResourceImage.setFrame((Frame) Tools.owner(port));
    		}
    	}
        action.doIt(port, shiftdown);
    }

    public void returnToCache() {
        cache.add(this);        
    }
    
    public Dispatcher getBugReportDispatcher() {        
        return dispatcher;
    }
    
}
