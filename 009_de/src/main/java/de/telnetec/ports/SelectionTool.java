/*
 * Lazily created single handler. A press detaches the dockable and floats it to v, always
 * reporting it as handled, and a release applies the dockable's mode manager and p.scratch through
 * the port's animation controller.
 */
package de.telnetec.ports;

import de.telnetec.geometry.AbstractDockablePG;
import de.telnetec.geometry.Construction;
import de.telnetec.math.Vec;

public class SelectionTool extends AbstractPortHandler {

	private static SelectionTool instance;

	public static SelectionTool getInstance() {
		if (instance == null)
			instance = new SelectionTool();
		return instance;
	}

	private SelectionTool() {
		super();
	}

	public boolean handlePress(AbstractDockablePG dockable, DockablePort p, int mx, int my, Vec v, Construction construction, ViewPort view) {
		dockable.setDockMode(0);
		dockable.dockParent = null;
		dockable.moveFloating(v);
		dockable.dockOffset.set(0, 0);
		
		return true;
	}

	public void handleRelease(DockablePort p) {
		p.animationController.modeManager.apply(p.getDockable().modeManager,p.scratch);
	}

}
