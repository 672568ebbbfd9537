/*
 * Action that brings the dispatcher's single scribble inspector window on screen, regardless of
 * the port or the shift key.
 */
package de.telnetec.strokes;

import de.telnetec.actions.Action;
import de.telnetec.ports.ViewPort;

public class ShowScribbleInspector extends Action  {

	public void doIt(ViewPort curPort, boolean wasShiftDown) {
		InspectorSMConfigurator.uniqueInstance(dispatcher).ensureOnScreen();
		}
}
