/*
 * Repaints the simple script dialog when the script assignments report a repaint; it is registered
 * only after the dialog exists.
 */
package de.telnetec.actions.scripting;

import de.telnetec.api.scripting.RepaintListener;

class RepaintCallback implements RepaintListener {
    final OpenSimpleScript owner;
    RepaintCallback(OpenSimpleScript owner) {
        this.owner=owner;
    }
	public void repaintView() {
	    owner.window.repaint();
	}
}
