/*
 * Does nothing when performed; any refresh comes from Action.actionPerformed, which refreshes the
 * kernel after queueing the job.
 */
package de.telnetec.actions;

import de.telnetec.ports.View;

public class Update extends Action {
	@Override
	public void perform(View context, boolean alt){
	}
}
