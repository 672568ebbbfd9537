/*
 * Runs a LoadRunnable on the event thread, passing whether the call came from the menu.
 */
package de.telnetec.actions;

import de.telnetec.ports.View;
import de.telnetec.toolkit.WindowUtils;

public class Load extends Action {

	public void perform(View view, boolean fromMenu) {
	  WindowUtils.runOnEventThread(new LoadRunnable(this, fromMenu));
	}


}
