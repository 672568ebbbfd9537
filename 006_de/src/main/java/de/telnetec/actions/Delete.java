/*
 * Deletes whatever is currently selected in the action's port.
 */
package de.telnetec.actions;

import de.telnetec.ports.ViewPort;
import de.telnetec.proguard.Applet;

/**
 * Deletes the current selection.
 */
@Applet
public class Delete extends CindyAction {
    @Override
    public final void perform(ViewPort vp, boolean shift) {
	port.deleteSelection();
    }
}
