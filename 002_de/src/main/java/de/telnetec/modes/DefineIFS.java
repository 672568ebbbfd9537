/*
 * Builds an IFS from the current selection, then selects both the added element and the
 * algorithm's first output.
 */
package de.telnetec.modes;

import de.telnetec.actions.Action;
import de.telnetec.algorithms.IFS;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGSet;
import de.telnetec.geometry.PGTG;
import de.telnetec.geometry.PGTransformation;
import de.telnetec.ports.ViewPort;

public class DefineIFS extends Action {

	public void doIt(ViewPort curPort, boolean shiftdown) {
		IFS ifs = new IFS();

		PGSet v = dispatcher.construction.pgelements.getSelectionAsSet();
		if(ifs.valid(v)) {
			// A selection holding one transformation group is replaced by that group's
			// transformations. setEqualProps then receives their count, for example 3 for a group
			// of three.
			if ( v.numTGs() == 1) {
				PGTG tg = v.tg(0);
				v.clear();
				for(int i = 0; i < tg.trs.length; i++) {
					PGTransformation tr = tg.trs[i];
					v.addElement(tr);
				}				
			}
			
			ifs.setEqualProps(v.size());			
			ifs.setGeo(dispatcher.construction.getGeometry());
			ifs.createInput(v);
			PGElement[] out = ifs.createOutput(dispatcher);
			ifs.recalc();
			ifs.setCheckpointsToTraced();
			ifs.trace();
			PGElement actual = dispatcher.addPGElement(out[0]);
			dispatcher.construction.setSelection( new PGElement[] {
													  actual,
													  ifs.getOutput()[0]
												  } );
		}
	}
}
