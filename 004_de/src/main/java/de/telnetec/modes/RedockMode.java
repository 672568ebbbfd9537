/*
 * Drags a dockable element onto a new dock. A press saves the dock's state in an undo operation
 * and highlights its current dock element. Each drag moves the dockable through the view and moves
 * the highlight to the element it now docks on. Release clears the highlight and records the undo
 * operation. Every step recalculates and repaints the geometry and queues a controller repaint,
 * and key events are ignored.
 */
package de.telnetec.modes;

import de.telnetec.geometry.AbstractDockablePG;
import de.telnetec.geometry.DockMemento;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.ValueChangeOperation;
import de.telnetec.math.Vec;
import de.telnetec.ports.CindyController;
import de.telnetec.ports.Port;

import java.awt.Point;
import java.awt.event.KeyEvent;

final class RedockMode implements Mode {
	
	private AbstractDockablePG dock;
	/**
	 * Package-visible so RedockAction can update this controller.
	 */
	CindyController controller;
  private ValueChangeOperation undo;
	private Move move;
	private PGElement docked;
	
	public RedockMode(AbstractDockablePG dock, CindyController controller, Move move) {
		this.dock = dock;
		this.controller = controller;
		this.move = move;
	}
	
	@Override
	public final void keyPressed(KeyEvent e) { }
	@Override
	public final void keyReleased(KeyEvent e) { }
	@Override
	public final void keyTyped(KeyEvent e) { }

	@Override
	public final void mousePressed(Vec pp, Port view, Point p) {
		RedockAction redockAction = new RedockAction(this, dock);
    // The memento is taken on press, before any drag has changed the dock.
    undo = new ValueChangeOperation(redockAction,
      new DockMemento(dock), dock, 
      dock, "Redock");
		docked = dock.getDockElement();
		if (docked != null) docked.setHighlighted(true);
		dock.geometry.recalculate();
		dock.geometry.repaint();
		CindyController.repainter.repaint(controller);
	}
	
	@Override
	public final void mouseDragged(Vec pp,
			Port view, Point p) {
		view.moveDockable(dock,
				move.anchor,
				p.x + move.offsetX,
				p.y - move.offsetY,
				pp, move.controller.view);
		// Unhighlights the old dock element before reading the new one, so only the current one
		// stays highlighted.
		if (docked != null) docked.setHighlighted(false);
		docked = dock.getDockElement();
		if (docked != null) docked.setHighlighted(true);
		
		dock.geometry.recalculate();
		dock.geometry.repaint();
		CindyController.repainter.repaint(controller);
	}
	
	@Override
	public final void mouseReleased(Vec pp,
			Port view, Point p) {
  	if (docked != null) docked.setHighlighted(false);
  	dock.geometry.recalculate();
		dock.geometry.repaint();
    // The operation is added only on release, so a whole drag counts as one undo step.
    move.controller.undoManager.addOperation(undo);
    CindyController.repainter.repaint(controller);
	}
}
