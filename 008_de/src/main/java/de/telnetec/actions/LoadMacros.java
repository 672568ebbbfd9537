/*
 * Runs a LoadMacrosTask for this action on the event thread.
 */
package de.telnetec.actions;

import de.telnetec.ports.View;
import de.telnetec.toolkit.WindowUtils;

public class LoadMacros extends Action {

	public int getCheckIconType(){
    return 2;
  }
	
	public void perform(View view, boolean fromMenu) {
		WindowUtils.runOnEventThread(new LoadMacrosTask(this));
	}

}
