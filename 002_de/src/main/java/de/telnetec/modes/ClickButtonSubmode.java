/*
 * Forwards mouse press, drag and release to the GenericText button that the owning Move has
 * picked, keeping Move's mover deselected throughout. Press stores the button in move.button, so
 * it must come before drag and release. Release also runs the move-occasion scripts and asks for a
 * repaint.
 */
package de.telnetec.modes;

import de.telnetec.api.scripting.Assignments;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.GenericText;
import de.telnetec.ports.ViewPort;

import java.awt.Point;
import java.awt.event.KeyEvent;

class ClickButtonSubmode implements Submode {

	private Move move;
	
	public ClickButtonSubmode(Move move) {
		this.move = move;
	}
	
	public void keyReleased(KeyEvent e) {
	}

	public void keyPressed(KeyEvent e) {
	}

	public void keyTyped(KeyEvent e) {
	}

	public void mousePressed(Vec pos, ViewPort viewport, Point coord) {
		move.dispatcher.construction.setSelected(move.getMover(),false);
		// Casts pickedElement, so the picked element must be a GenericText or a ClassCastException
		// follows.
		move.button = (GenericText)move.pickedElement;
		move.button.press(coord);
		Dispatcher.jobs.requestRepaint(move.dispatcher);
	}

	public void mouseDragged(Vec pos, ViewPort viewport, Point coord) {
		move.dispatcher.construction.setSelected(move.getMover(),false);
		move.button.drag(coord);		
	}

	public void mouseReleased(Vec pos, ViewPort viewport, Point coord) {
		move.button.released(coord);
		move.dispatcher.construction.setSelected(move.getMover(),false);
		move.dispatcher.callScriptsForOccasion(Assignments.OCCASION_MOVE);
		Dispatcher.jobs.requestRepaint(move.dispatcher);		
	}

}
