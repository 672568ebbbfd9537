/*
 * Saves the construction through FileOps, passing true where DumpAs passes false.
 */
package de.telnetec.actions;

import de.telnetec.controls.FileOps;
import de.telnetec.ports.View;

public class Dump extends Action {

	public void perform(View view, boolean byMenu) {
		FileOps.saveConstruction(dispatcher, true);
	}
	
}
