/*
 * Asks the active EuclideanPort for more mesh elements; any other context makes the cast throw.
 */
package de.telnetec.actions;

import de.telnetec.ports.ActionContext;
import de.telnetec.ports.EuclideanPort;
import de.telnetec.proguard.Application;

/**
 * 
 * Action to get more mesh elements
 *
 */
@Application
public class MoreMesh extends Action {
	@Override
	public void perform(final ActionContext c, boolean shiftDown) {
		((EuclideanPort) c).increaseMesh();
	}
}
