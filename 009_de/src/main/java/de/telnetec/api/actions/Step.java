/*
 * Action that advances the dispatcher's graph by one call to step, doing nothing when no graph is
 * set.
 */
package de.telnetec.api.actions;

import de.telnetec.actions.CindyAction;
import de.telnetec.api.Construction;
import de.telnetec.ports.ViewPort;

public class Step extends CindyAction {

	public void perform(ViewPort view, boolean updateNow) {
		Construction graph = dispatcher.getGraph();
		if (graph != null) {
			graph.step();
		}
	}
}
