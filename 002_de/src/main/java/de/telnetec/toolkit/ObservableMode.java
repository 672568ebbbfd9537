package de.telnetec.toolkit;

import de.telnetec.Application;
import de.telnetec.api.BlockingJob;
import de.telnetec.comm.CinderellaEvent;
import de.telnetec.comm.ModeChangeEvent;
import de.telnetec.controls.FileOps;
import de.telnetec.controls.MessageDialog;
import de.telnetec.controls.Preferences;
import de.telnetec.modes.Mode;
import de.telnetec.ports.Dispatcher;

import org.apache.log4j.Logger;

/**
 * Extension of ObservableObject used for switching modes. The actual
 * switch is run as a blocking job, guarded by a mode switch lock,
 * and a mode change event is fired while capturing.
 */
public class ObservableMode extends ObservableObject {
    final static Logger cat=Logger.getLogger("toolkit.ObservableMode");
    private Dispatcher dispatcher;
    private boolean modeSwitchAllowed=true;

    public ObservableMode(String id, boolean alwaysNotify, Dispatcher dispatcher) {
	super(id, alwaysNotify);
	this.dispatcher = dispatcher;
    }

    /**
     * Test-and-set on the mode switch lock: only the caller that flips it gets true, and that
     * caller must release it.
     */
    public synchronized boolean disableModeSwitch() {
	if(modeSwitchAllowed) {
	    modeSwitchAllowed=false;
	    return true;
	} else
	    return false;
    }
    public synchronized void enableModeSwitch() {
	modeSwitchAllowed=true;
    }

    public void setValue(Object x) {
	// Null is ignored entirely, so the constructor's setValue(null) runs none of the switch logic.
	if(x==null) return;
	if(!Preferences.isApplet())
	    FileOps.check();
	try {
	    // If the lock is already held, the request is dropped, not queued.
	    boolean b = disableModeSwitch();
	    if (b) {
		// value is still the old mode here, so the job must be created before super.setValue
		// replaces it, and queued after: a job that the new mode's select() queues reads the
		// new value.
		ModeSelectJob job = new ModeSelectJob((Mode)x, (Mode)value);
		super.setValue(x);
		Dispatcher.jobs.addJob(job);
		enableModeSwitch();
	    } else {
		cat.warn("warning: could not obtain mode switch lock, not switching to: " + x);
		if (cat.isDebugEnabled()) {
		    cat.debug("stack trace:", new Exception());
		}
	    }
	} catch(Exception e) {
	    // A bad cast or job failure lands here; releasing the lock keeps later switches possible.
	    MessageDialog.reportException(e, false, dispatcher);
	    enableModeSwitch();
	}
    }

    /**
     * This blocking job switches the modes and fires
     * a mode change event while capturing
     */
    private class ModeSelectJob extends BlockingJob {

	private final Mode mode;
	private Mode oldmode;

	public ModeSelectJob(Mode newmode, Mode oldmode) {
	    this.mode = newmode;
	    this.oldmode = oldmode;
	}

	public void executeBlocking() {
	    // oldmode is null on the first switch.
	    if (oldmode != null) oldmode.deselect();
	    mode.select();
	    if (CinderellaEvent.isCapturing()) {
		Application.fireEvent(new ModeChangeEvent(dispatcher, mode));
	    }
	    mode.message();
	}

	/**
	 * Nothing is cached, so there is nothing to return.
	 */
	public void returnToCache() {}
    }

}
