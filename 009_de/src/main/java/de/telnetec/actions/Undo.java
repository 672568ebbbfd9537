/*
 * Undoes the last change through the dispatcher's undo manager, or beeps when nothing can be
 * undone. The current mode is deactivated first and reactivated last, after the dispatcher is
 * submitted and the selection is emptied.
 */
package de.telnetec.actions;

import de.telnetec.geometry.PGElement;
import de.telnetec.modes.Mode;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ViewPort;

import java.awt.Toolkit;

public class Undo extends CindyAction {
    private static Toolkit toolkit=Toolkit.getDefaultToolkit();

    public void perform(ViewPort vp,  boolean shift) {
	((Mode)dispatcher.primaryMode.currentMode).deactivate();
	if (!dispatcher.undoManager.canUndo()) {
	    toolkit.beep();
	} else {
	    dispatcher.undoManager.undo();
	}
	Dispatcher.instance.submit(dispatcher);
	dispatcher.selection.clear();
	dispatcher.selectedElements.set(new PGElement[]{});
	((Mode)dispatcher.primaryMode.currentMode).activate();
    }
}
