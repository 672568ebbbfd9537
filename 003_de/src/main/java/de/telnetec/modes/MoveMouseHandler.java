/*
 * Forwards a press, drag and release sequence to a MouseHandler taken from the owning Move's
 * hitPart. The handler is stored in owner.slider so that drag and release reach the same one. Each
 * drag also recalculates the construction before repainting; key events are ignored.
 */
package de.telnetec.modes;

import de.telnetec.math.Vec;
import de.telnetec.ports.ConstructionPort;
import de.telnetec.ports.MouseHandler;
import de.telnetec.ports.PortView;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

class MoveMouseHandler implements ModeHandler {

	final Move owner;

	MoveMouseHandler(Move owner) {
		this.owner = owner;
	}

	public void mouseDragged(MouseEvent e, Vec a1, PortView port) {

		owner.slider.mouseDragged(e);
		owner.context.editor.setSelected(owner.target, false);
		owner.context.recalculate(3);
		ConstructionPort.repainter.repaint(owner.context);
	}

	public void mousePressed(MouseEvent e, Vec a1, PortView port) {

		// The owner's target stays unselected throughout the drag.
		owner.context.editor.setSelected(owner.target, false);
		owner.slider = (MouseHandler) owner.hitPart;
		owner.slider.mousePressed(e);
		ConstructionPort.repainter.repaint(owner.context);
	}

	public void mouseReleased(MouseEvent e, Vec a1, PortView port) {
		owner.context.editor.setSelected(owner.target, false);
		owner.slider.mouseReleased(e);
	}

	public void keyPressed(KeyEvent e) {
	}

	public void keyReleased(KeyEvent e) {
	}

	public void keyTyped(KeyEvent e) {
	}

}
