/*
 * Makes the same save call as Dump, but with false as the second argument.
 */
package de.telnetec.actions;

import de.telnetec.controls.FileOps;
import de.telnetec.ports.View;

public class DumpAs extends Action {

	public void perform(View view, boolean byMenu) {
		FileOps.saveConstruction(dispatcher, false);
	}

}
