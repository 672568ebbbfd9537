/*
 * Shows the dispatcher's hint if one is set; otherwise the action does nothing.
 */
package de.telnetec.actions;

import de.telnetec.ports.ViewPort;

/** Shows a hint.
 */
public class GiveHint extends CindyAction {

    public static String[] legalParameters() {
	return null;
    }

    public void perform(ViewPort p, boolean shift) {
	if (dispatcher.getHint() != null) {
	    dispatcher.getHint().show();
	}
    }
}
