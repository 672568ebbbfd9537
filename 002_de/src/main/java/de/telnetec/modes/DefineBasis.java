/*
 * Collects points and basis elements picked with the mouse into v and, when the mode is left,
 * turns them into a basis for the construction's geometry. Each release over exactly one hot point
 * toggles that point in both the construction's selection and v, updates the prompt from the size
 * of v, and moves the basis hint to the port under the mouse. deselect calls tryToDefine before
 * anything else, so whatever v holds at that moment is what gets defined; select starts over with
 * an empty v.
 */
package de.telnetec.modes;

import de.telnetec.algorithms.Basis;
import de.telnetec.controls.Intl;
import de.telnetec.geometry.Geometry;
import de.telnetec.geometry.PGBasis;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.geometry.PGSet;
import de.telnetec.math.Vec;
import de.telnetec.ports.BasisHint;
import de.telnetec.ports.Hotlist;
import de.telnetec.ports.ViewPort;

import java.awt.Graphics;
import java.awt.event.MouseEvent;

import org.apache.log4j.Logger;

public final class DefineBasis extends Mode {

	private static final Logger cat = Logger.getLogger("de.telnetec.modes.DefineBasis");

	protected Hotlist hl;
	ViewPort myPort;
	

	public PGSet v = new PGSet();

	PGPoint clicked;

	public void select() {
		super.select();
		dispatcher.construction.clearSelection();
		hl = dispatcher.hotlist;
		dispatcher.repaint();
		dispatcher.message(Intl.getModemessage(getKey()+"0"));
		v.clear();		
	}

	public void deselect() {
	    tryToDefine();
		super.deselect();
		dispatcher.construction.clearSelection();
		dispatcher.repaint();
		if(myPort != null)
		    myPort.removeHinter(basisHint);
	}


	public void updateSel(PGPoint clicked) {
		if (!v.contains(clicked))
			v.addElement(clicked);
		else
			v.removeElement(clicked);
	}


	public void mouseReleased(MouseEvent e, Vec p, ViewPort s) {
		if (hl == null)
			hl = dispatcher.hotlist;
		hl.clear();
		s.findHotAll(hl, e.getX(), e.getY());
		// A release over no point, or over several, changes neither the selection nor v, but the
		// prompt and hint are still refreshed.
		if (hl.numPoints() == 1) {
			clicked = hl.point(0);
			dispatcher.construction.toggleSelect(clicked);
			updateSel(clicked);
		}
		int ss = v.size();
		if (ss > 4)
			ss = 4;
		// The message key is the mode key, a dot and the count in v, capped at 4; three points give
		// key + ".3".
		dispatcher.message(Intl.getModemessage(getKey()+"."+ss));
		dispatcher.repaint();
		
		if (myPort != null)
		    myPort.removeHinter(basisHint);
		// The hint lives on one port at a time: the previous port loses it before the current port
		// gets it.
		myPort = s;
		s.addHinter(basisHint);
	}

	public void selectionChanged() {
	}

    
    private void tryToDefine() {
		cat.debug("Define Basis");
		PGSet p = v;
		// A single basis element in v only switches the geometry to that basis's euclidean value;
		// no element is created and v is left as it is.
		if (p.numBasis() == 1) {
			dispatcher.construction.geometry.setValue(
					p.basis(0).euclidean);
		} else {
			Basis basis = new Basis();
			if (basis.valid(p)) {
				if (dispatcher.construction.getBasis() != null) {
					// p is v itself, so the existing basis is appended to v and the new basis is
					// flagged as depending on it.
					p.addElement(dispatcher.construction.getBasis());
					basis.dependsOnOtherBasis = true;
				}
				basis.createInput(p);
				PGElement[] out = basis.createOutput(dispatcher);
				// Type NONE adds no element and only switches the geometry to Euclidean.
				if (basis.type==Basis.NONE) {
					dispatcher.construction.geometry.setValue(Geometry.euclidean);
				} else {
					basis.setGeo(dispatcher.construction.getGeometry());
					basis.recalc();
					basis.setCheckpointsToTraced();
					basis.trace();
					PGElement actual = dispatcher.addPGElement( out[0]);
					dispatcher.construction.setSelected(actual, true);
					dispatcher.construction.setBasis((PGBasis)out[0]);
				}
				// v is cleared only when the input was valid; an invalid selection stays until
				// select clears it.
				v.clear();
				dispatcher.undoManager.finishAdd(null);
			}
		}
	}

	public void drawPreHint(Graphics g, ViewPort p) {
	}
	public void drawPostHint(Graphics g, ViewPort p) {
	}
	public void message() {
	}

	BasisHint basisHint = new BasisHint(this);

}
