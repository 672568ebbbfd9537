/*
 * Hands deletion to the dispatcher's confirmDelete and does nothing else.
 */
package de.telnetec.actions;

import de.telnetec.ports.View;

public class Delete extends Action {
	
	public void perform(View view, boolean fromMenu) {
		dispatcher.confirmDelete();
	}
	
}
