/*
 * Turns the current selection into a point-and-number rotation once it becomes valid. Selecting
 * the mode, a selection change, a click and a drag all lead to tryToDefine. That method builds a
 * fresh TrRotationPNumb and checks the selection set against it. If the set is accepted, it
 * creates, computes and traces the output, adds it to the construction, selects the results and
 * closes the undo step. In every case the status line then shows the message the algorithm picks
 * for the current selection.
 */
package de.telnetec.modes;

import de.telnetec.algorithms.TrRotationPNumb;
import de.telnetec.controls.Intl;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGSet;
import de.telnetec.math.Vec;
import de.telnetec.ports.Hotlist;
import de.telnetec.ports.ViewPort;

import java.awt.event.MouseEvent;
import java.util.Vector;

public class DefineRotationPNumb extends Mode {
	protected TrRotationPNumb def;
	public Class alg;
	protected Hotlist hl;

	public void select() {
		super.select();
		hl = dispatcher.hotlist;
		tryToDefine();
	}
	public void selectionChanged() {
		tryToDefine();
	}
	public void mouseReleased(MouseEvent e, Vec p, ViewPort s) {
		s.findHotAll(hl, e.getX(), e.getY());

		// A click toggles the selection of every element found under the pointer.
		dispatcher.construction.toggleSelection(hl);
		tryToDefine();
	}

	public void mouseDragged(MouseEvent e, Vec p, ViewPort s) {
		s.findHotAll(hl, e.getX(), e.getY());
		// A drag selects each element it hits, or deselects it while Shift is held.
		boolean sel = !e.isShiftDown();
		dispatcher.construction.setSelected(hl, sel);
		tryToDefine();
	}
	
	protected void tryToDefine() {
		PGSet p = dispatcher.construction.pgelements.getSelectionAsSet();
		def = new TrRotationPNumb();
		
		if (def.valid(p)) {
			def.createInput(p);
			def.createOutput(dispatcher);
			def.setGeo(dispatcher.construction.getGeometry());
			def.recalc();
			def.setCheckpointsToTraced();
			def.trace();
			PGElement[] out = def.getOutput();
			Vector v = new Vector();
			for (int i = 0; i < out.length; i++) {
				PGElement actual = dispatcher.addPGElement(out[i]);
				v.add(actual);
			}
			dispatcher.construction.setSelection(v);
			try {
				def = new TrRotationPNumb();
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (def != null)
			def.setGeo(dispatcher.construction.getGeometry());
			// Re-read after the output was selected, so the final message is computed for the new
			// selection rather than for the consumed input.
			p = dispatcher.construction.pgelements.getSelectionAsSet();
			
			dispatcher.undoManager.finishAdd(null);
			dispatcher.repaint();
		} else {
			dispatcher.repaint();	
		}
		dispatcher.message(getMessage(def.message(p)));
	}

	public void message() {

	}

	public String getMessage(int k){
		// The message key is the mode key followed by the number k.
		return Intl.getModemessage(getKey()+k);
	}
	


}
