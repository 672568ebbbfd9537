/*
 * Switches the active port into fetch mode.
 */
package de.telnetec.actions;

import de.telnetec.geometry.ToolMode;
import de.telnetec.ports.ActionContext;
import de.telnetec.ports.EuclideanPort;
import de.telnetec.ports.PortExecutor;
import de.telnetec.proguard.Application;

/**
 * 
 * Action which switches the port to the fetch mode
 *
 */
@Application
public class Fetch extends Action {
	@Override
	public void perform(final ActionContext c, final boolean shiftDown) {

		// The context must be a EuclideanPort or the cast throws. The executor serves as both the
		// first and second arguments of the tool mode.
		final PortExecutor executor = new PortExecutor((EuclideanPort) c);
		final ToolMode s1 = new ToolMode(executor, executor, c, c, "Fetch");
		((EuclideanPort) c).prepareFetch();
		owner.getControls().modeBar.clearSelection();
		owner.modeControl.activate(s1);
	}
}
