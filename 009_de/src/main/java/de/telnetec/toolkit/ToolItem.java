/*
 * Holds the current mode as an observable value and switches modes through the dispatcher's job
 * queue. setValue takes a try-lock so only one switch runs at a time. It queues a job that
 * deactivates the old mode, then a job that activates the new mode and routes it to this item's
 * dispatcher, and only then stores the new value. When the lock is busy, the switch is logged and
 * dropped; an exception is shown in a message dialog and the lock is released.
 */
package de.telnetec.toolkit;

import de.telnetec.controls.FileOps;
import de.telnetec.controls.MessageDialog;
import de.telnetec.controls.Preferences;
import de.telnetec.kernel.Job;
import de.telnetec.modes.Mode;
import de.telnetec.ports.Dispatcher;

public class ToolItem extends ObservableValue
{
    static final org.apache.log4j.Logger log = org.apache.log4j.Logger.getLogger("toolkit.ObservableMode");

    private Dispatcher dispatcher;
    /**
     * True while no mode switch is in progress; read and written only inside the synchronized
     * tryLock and unlock.
     */
    private boolean switchAvailable = true;
    public ToolItem(String id, boolean changeOnEqual, Dispatcher dispatcher)
    {
        super(id, changeOnEqual);
        this.dispatcher = dispatcher;
    }

    public synchronized boolean tryLock()
    {
        if (switchAvailable)
        {
            switchAvailable = false;
            return true;
        }
        return false;
    }

    public synchronized void unlock()
    {
        switchAvailable = true;
    }

    public void setValue(Object mode)
    {
        // A null mode is ignored before the lock or any other check.
        if (mode == null) return;
        if (!Preferences.isSandboxed())
            FileOps.checkDemoExpired();
        try
        {
            if (tryLock())
            {
                if (value != null) {					
                    Job job = new Job()
                    {
                        private Mode mode;
                        {
                            // Captures the old mode at construction, because value is replaced
                            // before the queued job runs.
                            mode = (Mode)value;
                        }

                        public void execute()
                        {
                            mode.deactivate();
                        }

                        public void recycle() {}
                    };
                    Dispatcher.jobQueue.add(job);
                }
                // Final copy so the anonymous job can read the parameter.
                final Object newMode = mode;
                Job job = new Job()
                {
                    private final Mode mode;
                    {
                        mode = (Mode)newMode;
                    }

                    public void execute()
                    {
                        mode.activate();
                        
                        // The static accessor hands this item's dispatcher to the newly active
                        // mode.
                        mode.dispatchTo(ToolItem.getDispatcher(ToolItem.this));
                    }

                    public void recycle() {}
                };
                Dispatcher.jobQueue.add(job);
                super.setValue(mode);
                unlock();
            }
            else
            {
                log.error("warning: could not obtain mode switch lock, not switching to: " + mode);
                if (log.isDebugEnabled())
                    log.debug("stack trace:", new Exception());
            }
        }
        catch (Exception e)
        {
            MessageDialog.showException(e, false, dispatcher);
            // Frees the lock so a later switch can still run after a failure.
            unlock();
        }
    }

    /**
     * Static access to the private dispatcher, used from the anonymous activation job.
     */
    static Dispatcher getDispatcher(ToolItem l) {
		return l.dispatcher;
	}
}
