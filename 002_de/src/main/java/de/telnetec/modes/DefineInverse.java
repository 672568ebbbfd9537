/*
 * Inverts a transformation as soon as it is clicked. A release that hits exactly one
 * transformation, which must be a PGTransformation, passes it to TrInverse, then adds and selects
 * the result and clears the pick as one undo step.
 */
package de.telnetec.modes;

import de.telnetec.algorithms.TrInverse;
import de.telnetec.controls.Intl;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGSet;
import de.telnetec.geometry.PGTransformation;
import de.telnetec.geometry.PGTransformationLike;
import de.telnetec.math.Vec;
import de.telnetec.ports.Hotlist;
import de.telnetec.ports.ViewPort;

import java.awt.event.MouseEvent;

public class DefineInverse extends Mode {

	public boolean allowsPortAction() {
		return false;
	}

	public void select() {
		super.select();
		dispatcher.construction.clearSelection();
		hl = dispatcher.hotlist;
		dispatcher.repaint();
		dispatcher.message(Intl.getModemessage(getKey()+"0"));
	}

	public void deselect() {
		super.deselect();
		first = null;
	}

	public void selectionChanged() {
	}
	
	private Hotlist hl;

	public void mouseReleased(MouseEvent e, Vec p, ViewPort s) {
		// hl comes from select, so select must run before any mouse release.
		s.findHot(hl, e.getX(), e.getY());

		if (first == null) {
			if (hl.numTransformations()==1) {
				first = hl.transformation(0);
				if (first instanceof PGTransformation) {
					dispatcher.construction.setSelected(first,true);
					tryToDefine();
				} else
					first = null;
			}
		}
		dispatcher.repaint();
	}

	private PGTransformationLike first;

	/**
	 * No valid check happens here; the only guard is the PGTransformation test in mouseReleased.
	 */
	private void tryToDefine() {
		PGSet p = new PGSet();
		p.addElement(first);
		TrInverse def = new TrInverse();
		def.createInput(p);
		PGElement[] out = def.createOutput(dispatcher);
		def.recalc();
		def.setCheckpointsToTraced();
		def.trace();

		PGElement actual = dispatcher.addPGElement(out[0]);
		dispatcher.construction.setSelection(actual);
		first=null;
		dispatcher.undoManager.finishAdd(null);			
	}
}
