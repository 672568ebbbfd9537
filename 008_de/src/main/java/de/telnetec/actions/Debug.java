/*
 * Hands the debug work to a DebugRunnable run on the event thread.
 */
package de.telnetec.actions;

import de.telnetec.ports.View;
import de.telnetec.toolkit.WindowUtils;

public class Debug extends Action {

	public void perform(View view, boolean byMenu) {
		WindowUtils.runOnEventThread(new DebugRunnable(this));
	}

}
