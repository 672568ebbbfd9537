/*
 * Swaps definitions only when exactly two elements are selected, passing the first selected as
 * source and the second as target; any other selection size does nothing.
 */
package de.telnetec.actions;

import de.telnetec.geometry.PGElement;
import de.telnetec.ports.ViewPort;

import java.util.ArrayList;

public class SwapDefinition extends Action{

	public void doIt(ViewPort myPort, boolean shiftdown) {
		ArrayList sel = dispatcher.construction.getSelection();
		if (sel.size()==2){
			PGElement source = (PGElement)sel.get(0);
			PGElement target = (PGElement)sel.get(1);
			dispatcher.swapDefinition(source, target);
		}
	}
}
