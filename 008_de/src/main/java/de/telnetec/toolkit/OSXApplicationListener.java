/*
 * Connects macOS application menu events to the editor. Registration adds the About item and this
 * listener; About queues an AboutJob. Open-file requests are queued, or stored as the pending
 * action when they arrive before initialization. Quit closes all windows.
 */
package de.telnetec.toolkit;

import com.apple.eawt.Application;
import com.apple.eawt.ApplicationEvent;
import com.apple.eawt.ApplicationListener;

import de.telnetec.Cindy;
import de.telnetec.ports.Dispatcher;

class OSXApplicationListener implements ApplicationListener {
	static void registerMacOSXApplication() {
		Application.getApplication().addAboutMenuItem();
		Application.getApplication().addApplicationListener(
				new OSXApplicationListener());
	}

	public void handleAbout(ApplicationEvent ae) {
		AboutJob acj = new AboutJob(this);
		ae.setHandled(true);
		Dispatcher.repaintNotifier.addJob(acj);
	}

	public void handleOpenApplication(ApplicationEvent ae) {
	}

	public void handleOpenFile(ApplicationEvent ae) {
		OpenFileJob ofj = new OpenFileJob(this, ae);
		if (Cindy.initialized)
			Dispatcher.repaintNotifier.addJob(ofj);
		else 
			Cindy.currentAction = ofj;
	}

	public void handlePreferences(ApplicationEvent ae) {
	}

	public void handlePrintFile(ApplicationEvent ae) {
	}

	/**
	 * Marks the event unhandled and closes all windows through the application instead.
	 */
	public void handleQuit(ApplicationEvent ae) {
		ae.setHandled(false);
		de.telnetec.Application.getInstance().closeAllWindows();
	}

	public void handleReOpenApplication(ApplicationEvent ae) {
	}
}
