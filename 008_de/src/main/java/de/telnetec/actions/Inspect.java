/*
 * Runs an InspectRunnable for this action on the event thread.
 */
package de.telnetec.actions;

import de.telnetec.ports.View;
import de.telnetec.toolkit.WindowUtils;

public class Inspect extends Action{

	public void perform(View message, boolean byMenu) {
      WindowUtils.runOnEventThread(new InspectRunnable(this));
	}

}
