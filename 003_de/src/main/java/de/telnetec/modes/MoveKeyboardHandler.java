/*
 * Routes mouse and key input to a KeyboardHandler taken from the owning Move's hitPart on mouse
 * press, repainting after each forwarded event except release. Key events are ignored until a
 * press has set target, while mouseReleased and mouseDragged call target directly and so rely on a
 * prior press.
 */
package de.telnetec.modes;

import de.telnetec.math.Vec;
import de.telnetec.ports.ConstructionPort;
import de.telnetec.ports.KeyboardHandler;
import de.telnetec.ports.PortView;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

class MoveKeyboardHandler implements ModeHandler {
	KeyboardHandler target;

	final Move owner;

	MoveKeyboardHandler(Move owner) {
		this.owner = owner;
		target = null;
	}

	public void keyPressed(KeyEvent e) {
		if (target != null) {
			target.keyPressed(e);
			ConstructionPort.repainter.repaint(owner.context);
		}
	}

	public void keyReleased(KeyEvent e) {
		if (target != null) {
			target.keyReleased(e);
			ConstructionPort.repainter.repaint(owner.context);
		}
	}

	public void keyTyped(KeyEvent e) {
		if (target != null) {
			target.keyTyped(e);
			ConstructionPort.repainter.repaint(owner.context);
		}
	}

	public void mousePressed(MouseEvent e, Vec p, PortView port) {
		// Unselects the Move's target element before handing control to the hit part.
		owner.context.editor.setSelected(owner.target, false);
		target = (KeyboardHandler) owner.hitPart;
		target.mousePressed(e);
		ConstructionPort.repainter.repaint(owner.context);
	}

	public void mouseReleased(MouseEvent e, Vec p, PortView port) {
		target.mouseReleased(e);
	}

	public void mouseDragged(MouseEvent e, Vec p, PortView port) {
		target.mouseDragged(e);
		ConstructionPort.repainter.repaint(owner.context);
	}

}
