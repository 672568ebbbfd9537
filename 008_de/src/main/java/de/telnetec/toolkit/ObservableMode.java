/*
 * Choice model for modes that guards each switch with a non-reentrant flag. setMode queues a
 * ModeTransitionJob carrying the new and the old mode, then updates the choice, then releases the
 * flag. A switch attempted while the flag is held is dropped with a warning, and any exception is
 * shown in a dialog and also releases the flag.
 */
package de.telnetec.toolkit;

import org.apache.log4j.Logger;

import de.telnetec.controls.FileOps;
import de.telnetec.controls.MessageDialog;
import de.telnetec.controls.Settings;
import de.telnetec.modes.Mode;
import de.telnetec.ports.Dispatcher;

public class ObservableMode extends ChoiceModel {
	static final Logger LOG = Logger.getLogger("toolkit.ObservableMode");

	Dispatcher port;

	public ObservableMode(String uniqueName, boolean classNameAsFallback,
			Dispatcher v) {
		super(uniqueName, classNameAsFallback);
		this.port = v;
	}

	private boolean switchAllowed = true;

	synchronized public boolean tryLock() {
		if (switchAllowed) {
			switchAllowed = false;
			return true;
		} else {
			return false;
		}
	}

	synchronized public void unlock() {
		switchAllowed = true;
	}

	@Override
	public void setMode(Object mode) {
		if (mode == null)
			return;
		if (!Settings.isLicensed())
			FileOps.checkTrialExpired();
		try {
			if (tryLock()) {
				Dispatcher.repaintNotifier
						.addJob(new ModeTransitionJob(this, (Mode) mode, (Mode) current));
				super.setMode(mode);
				unlock();
			} else {
				LOG.warn("warning: could not obtain mode switch lock, not switching to: "
						+ mode);
				if (LOG.isDebugEnabled()) {
					LOG.debug("stack trace:", new Exception());
				}
			}
		} catch (Exception e) {
			MessageDialog.showException(e, false, port);
			unlock();
		}
	}
}
