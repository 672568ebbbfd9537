/*
 * Selects construction elements by the point element type, then refreshes the kernel to show the
 * result.
 */
package de.telnetec.actions;

import de.telnetec.geometry.PGPoint;
import de.telnetec.ports.View;

public class SelectPoints extends Action {
	@Override
	public void perform(View context, boolean alt){
	    dispatcher.construction.selectByType(PGPoint.class);
	    dispatcher.refreshKernel();
	}
}
