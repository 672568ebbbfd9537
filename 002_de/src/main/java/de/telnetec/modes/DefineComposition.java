/*
 * Composes two transformations picked one after the other. Each release looks for hot elements
 * under the mouse; a pick counts only when exactly one transformation is hit and it is a
 * PGTransformation. The fields first and second hold the picks between releases. Once the second
 * is taken, tryToDefine passes both to TrCompose in pick order, and the block after it resets the
 * prompt.
 */
package de.telnetec.modes;

import de.telnetec.algorithms.TrCompose;
import de.telnetec.controls.Intl;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGSet;
import de.telnetec.geometry.PGTransformation;
import de.telnetec.geometry.PGTransformationLike;
import de.telnetec.math.Vec;
import de.telnetec.ports.Hotlist;
import de.telnetec.ports.ViewPort;

import java.awt.event.MouseEvent;

public class DefineComposition extends Mode {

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
		second = null;
	}

	public void selectionChanged() {
	}
	
	public void message() {}

	private Hotlist hl;

	public void mouseReleased(MouseEvent e, Vec p, ViewPort s) {
		// hl is set in select, so select must run before any mouse release.
		s.findHot(hl, e.getX(), e.getY());

		if (first == null) {
			if (hl.numTransformations()==1) {
				first = hl.transformation(0);
				if (first instanceof PGTransformation)
					dispatcher.construction.setSelected(first,true);
				else
					first = null;
			}
		} else {
			if (hl.numTransformations() == 1) {
				second = hl.transformation(0);
				if (second instanceof PGTransformation) {
					dispatcher.construction.setSelected(second, true);
					tryToDefine();
				} else
					second = null;
			}
		}

		// After a valid composition, tryToDefine has already nulled both picks, so the new element
		// stays selected. If TrCompose rejected the pair, both picks are still set, and the last
		// branch clears the selection and starts over.
		if (first==null && second==null) {
			dispatcher.message(Intl.getModemessage(getKey()+"0"));
		} else if (first != null && second == null) {
			dispatcher.message(Intl.getModemessage(getKey()+"1"));
		} else {
			dispatcher.construction.clearSelection();
			first = null;
			second = null;
			dispatcher.message(Intl.getModemessage(getKey()+"0"));			
		}

		dispatcher.repaint();
	}

	private PGTransformationLike first, second;


	private void tryToDefine() {
		PGSet p = new PGSet();
		p.addElement(first);
		p.addElement(second);
		TrCompose def = new TrCompose();
		if (def.valid(p)) {
			def.createInput(p);
			PGElement[] out = def.createOutput(dispatcher);
			def.recalc();
			def.setCheckpointsToTraced();
			def.trace();
			PGElement actual = dispatcher.addPGElement(out[0]);
			dispatcher.construction.setSelection(actual);
			first=null;
			second=null;
			dispatcher.undoManager.finishAdd(null);			
		}
	}
}
