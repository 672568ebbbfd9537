package de.telnetec;

import de.telnetec.comm.CinderellaEvent;
import de.telnetec.comm.CinderellaEventListener;

/**
 * This class is used in debug mode to log all events to the event logger.
 */
final class DebugEventLogger implements CinderellaEventListener {
	DebugEventLogger(StartupTask task) {
	}

	@Override
	public final void handleEvent(CinderellaEvent e) {
		Cindy.eventLogger.debug(e);
	}
}
