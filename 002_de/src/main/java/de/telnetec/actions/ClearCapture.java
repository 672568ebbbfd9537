/*
 * Resets the capturing listener registered for the dispatcher. If no such listener is found, it
 * logs a warning and does nothing.
 */
package de.telnetec.actions;

import de.telnetec.ports.CapturingGenericListener;
import de.telnetec.ports.CindyMouseListener;
import de.telnetec.ports.ViewPort;

import org.apache.log4j.Logger;

public class ClearCapture extends Action {

    private static final Logger cat = Logger.getLogger(ClearCapture.class);

	@Override
	public void doIt(ViewPort myPort, boolean shiftdown) {
		CapturingGenericListener listener = getListener();
		if (listener == null) return;
		listener.reset();
	}
	
	private CapturingGenericListener getListener() {
		CindyMouseListener listener = CapturingGenericListener.getListener(dispatcher);
		// instanceof is also false for null, so a missing listener takes the same warning path.
		if (!(listener instanceof CapturingGenericListener)) {
			cat.warn("No capturing listener found.");
			return null;
		}
		return (CapturingGenericListener)listener;
	}
	
}
