/*
 * Passes exactly two selected elements, in selection order, to the dispatcher's comparison; any
 * other selection size does nothing.
 */
package de.telnetec.actions;

import de.telnetec.geometry.PGElement;
import de.telnetec.ports.View;

import java.util.ArrayList;

public class SwapDefinition extends Action {
	@Override
	public int getArity(){
		return -1;
	}

	@Override
	public void perform(View context, boolean alt){
		ArrayList sel= dispatcher.construction.getSelectedElements();
		if (sel.size()!=2) return;
		PGElement se1= (PGElement)sel.get(0);
		PGElement se2= (PGElement)sel.get(1);
        dispatcher.compareElements(se1,se2);
	}
}
