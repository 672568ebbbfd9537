/*
 * Runs a menu item's function: a Mode becomes the dispatcher's current mode, and an Action runs on
 * the menu mode's current port.
 */
package de.telnetec.toolkit.flowmenu;

import de.telnetec.controls.CindyFunction;
import de.telnetec.modes.Mode;
import de.telnetec.actions.Action;

/**
 Handles actions and modes in the FlowMenu.
 */
class FlowMenuFunctionHandler implements FlowMenuAction {
	private CindyFunction function;

	final FlowMenuMode mode;

	public FlowMenuFunctionHandler(FlowMenuMode mode, CindyFunction function) {
		this.mode = mode;
		this.function = function;
	}

	/**
	 * Functions that are neither a Mode nor an Action do nothing.
	 */
	public void action(FlowMenuItem item) {
		if (function instanceof Mode)
			mode.dispatcher.mode.setValue(function);
		else if (function instanceof Action)
			((Action) function).doIt(mode.curPort, false);
	}
}
