/*
 * Switches the dispatcher's communication on or off each time it is performed.
 */
package de.telnetec.actions;

import de.telnetec.ports.View;

public class ToggleConnect extends Action {
	
	@Override
	public void perform(View context, boolean alt){
		dispatcher.toggleCommunication();
	}
	
}
