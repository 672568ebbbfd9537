/*
 * Drags a group of construction elements and records the drag as one undoable move. A press stores
 * each element's start coordinates and opens a MoveMode on the owner, which captures the
 * construction snapshot, before any element is placed. Each drag and the release then set every
 * element to its normalized start plus the pointer's offset from the target's position, and
 * recompute the construction. The release has MoveMode turn the snapshot into changes and hands it
 * to the pointer, so press must come before drag and release.
 */
package de.telnetec.modes;

import de.telnetec.algorithms.Algorithm;
import de.telnetec.geometry.ConstructionElement2;
import de.telnetec.geometry.PGElement;
import de.telnetec.math.Vec;
import de.telnetec.ports.PortView;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.Vector;

class MoveHandler implements ModeHandler {

	/**
	 * Elements to move; startVecs is filled in the same order, so index i refers to the same
	 * element in both.
	 */
	Vector elements;
	private Vec startVec;
	private Vec currentVec;
	private Vec deltaVec;
	private Vec offsetVec;
	private boolean moving;
	private Vec startVecs[];
	private Vec endVecs[];
	private Vec lastVec;

	final Move owner;

	MoveHandler(Move m) {
		owner = m;
		elements = new Vector();
		startVec = new Vec(0, 0, 0);
		currentVec = new Vec(0, 0, 0);
		deltaVec = new Vec(0, 0, 0);
		offsetVec = new Vec(0, 0, 0);
		startVecs = new Vec[1];
		endVecs = new Vec[1];
		lastVec = new Vec(0, 0, 0);
	}

	public void keyPressed(KeyEvent e) {
	}

	public void keyReleased(KeyEvent e) {
	}

	public void keyTyped(KeyEvent e) {
	}

	public void mousePressed(MouseEvent e, Vec v, PortView port) {
		PGElement startElement = null;
		// Sized to the element count at press time; drag and release index them by position, so
		// the list must not grow before release.
		startVecs = new Vec[elements.size()];
		endVecs = new Vec[elements.size()];
		startVec.set(0, 0, 0);
		lastVec.assign(((ConstructionElement2) owner.target).coords);
		if (lastVec.z != 0 || lastVec.y != 0)
			lastVec.normalize();
		moving = false;
		Vector ve = elements;
		for (int i = 0; i < ve.size(); i++) {
			ConstructionElement2 point = (ConstructionElement2) ve.elementAt(i);

			startVecs[i] = new Vec(0, 0, 0);
			startVecs[i].assign(point.coords);
		}

		// Built before any setPosition call so the snapshot it captures holds the pre-move states
		// that applyMoves later compares against.
		owner.board = new MoveMode(owner.app, new MoveSnapshot(this, ve),
				owner.target);
		deltaVec.assign(v);

		if (deltaVec.y != 0 || deltaVec.z != 0)
			deltaVec.normalize();
		offsetVec.set(0, 0, 0);
		for (int i = 0; i < ve.size(); i++) {
			startElement = (PGElement) ve.elementAt(i);
			// A zero press vector skips every element, and an element whose start is zero is never
			// moved.
			if (!deltaVec.isZero() && !startVecs[i].isZero()) {
				currentVec.assign(startVecs[i]).normalize().add(offsetVec);
				((Algorithm) startElement.algorithm).setPosition(startElement, currentVec);
				owner.app.hints.state = 1;
				owner.app.markDirty((Algorithm) startElement.algorithm);
			}
		}
		owner.app.recompute(3);
		if (!owner.app.construction.snapping) {
			startVec.assign(v);
		}
		if (owner.app.current != null) {
			if (!owner.app.current.job.isRunning())
				owner.app.current.refresh();
		}
	}

	public void mouseDragged(MouseEvent e, Vec v, PortView port) {
		// Measured from the fixed lastVec rather than the previous event, so positions are set
		// absolutely and do not accumulate from one drag event to the next.
		offsetVec.assign(v).subtract(lastVec);
		for (int i = 0; i < elements.size(); i++) {
			PGElement elem = (PGElement) elements.elementAt(i);
			if (!deltaVec.isZero() && !startVecs[i].isZero()) {
				currentVec.assign(startVecs[i]).normalize().add(offsetVec);
				((Algorithm) elem.algorithm).setPosition(elem, currentVec);
				owner.app.markDirty((Algorithm) elem.algorithm);
			}
		}
		owner.app.recompute(3);
		if (owner.app.current != null) {
			if (!owner.app.current.job.isRunning())
				owner.app.current.refresh();
		}
	}

	public void mouseReleased(MouseEvent e, Vec v, PortView port) {
		owner.app.current.hover = null;
		offsetVec.assign(v).subtract(lastVec);
		owner.app.hints.state = 0;
		PGElement elem = null;
		for (int i = 0; i < elements.size(); i++) {
			elem = (PGElement) elements.elementAt(i);
			if (!deltaVec.isZero() && !startVecs[i].isZero()) {
				currentVec.assign(startVecs[i]).normalize().add(offsetVec);
				((Algorithm) elem.algorithm).setPosition(elem, currentVec);
				owner.app.markDirty((Algorithm) elem.algorithm);
			}
		}
		((MoveMode) owner.board).applyMoves();
		// Handed over only after applyMoves, so the action already holds its changes.
		owner.app.pointer.add(owner.board);
		if (owner.app.current != null) {
			if (!owner.app.current.job.isRunning())
				owner.app.current.refresh();
		}
	}
}
