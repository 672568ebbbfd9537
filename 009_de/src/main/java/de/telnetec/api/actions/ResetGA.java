/*
 * Action that calls update on the dispatcher's graph and does nothing when no graph is set; view
 * and updateNow are not read.
 */
package de.telnetec.api.actions;

import de.telnetec.actions.CindyAction;
import de.telnetec.api.Construction;
import de.telnetec.ports.ViewPort;

public class ResetGA extends CindyAction {

	public void perform(ViewPort view, boolean updateNow) {
		Construction graph = dispatcher.getGraph();
		if (graph != null) {
			graph.update();
		}
	}

}
