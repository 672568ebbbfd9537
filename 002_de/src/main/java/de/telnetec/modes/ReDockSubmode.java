/*
 * Moves a dockable element from one docking target to another while the mouse is dragged. The
 * press builds an undo record of the mover's text position and highlights the element it is docked
 * to. Each drag tries to dock at the offset cursor and moves the highlight to the new target. The
 * release removes the highlight and registers the undo. Every step recalculates the mover, bumps
 * its serial number and asks for a repaint.
 */
package de.telnetec.modes;

import de.telnetec.api.scripting.Assignments;
import de.telnetec.geometry.AbstractDockablePG;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGTextPosRestorer;
import de.telnetec.geometry.UndoAssignment;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ViewPort;
import de.telnetec.toolkit.undo.UndoRefresher;

import java.awt.Point;
import java.awt.event.KeyEvent;

class ReDockSubmode implements Submode {
	
	  private AbstractDockablePG mover;
    Dispatcher dispatcher;
    private UndoAssignment undo;
    private Move move;
    /**
     * Element currently highlighted as the dock target, or null when the mover is not docked.
     */
    private PGElement clear;
    
    
    
public void keyReleased(KeyEvent e) {}


public void keyPressed(KeyEvent e) {}


public void keyTyped(KeyEvent e) {}
	
	public ReDockSubmode(AbstractDockablePG mover, Dispatcher dispatcher, Move move) {
		this.mover = mover;
		this.dispatcher = dispatcher;
		this.move = move;
	}
	
	
	public void mousePressed(Vec v, ViewPort vp, Point coord) {

        final PGElement saveMover = mover;
        // Runs after undo or redo, so the serial number bump and the move scripts let dependents
        // see the restored position.
        UndoRefresher refresher = new UndoRefresher() {
            public boolean refreshAfterUndo() {
                saveMover.algorithm.increaseSerialNumber();
                dispatcher.callScriptsForOccasion(Assignments.OCCASION_MOVE);
                dispatcher.repaint();
                return true;
            }
        };

        undo = new UndoAssignment(refresher, new PGTextPosRestorer(mover),
        		mover, mover, "Redock");
        clear = mover.getDockedTo();
        if (clear != null) {
            clear.setHighlight(true);
        }
        mover.algorithm.recalc();
        mover.algorithm.increaseSerialNumber();
        Dispatcher.jobs.requestRepaint(dispatcher);
        
	}	
	
	public void mouseDragged(Vec v, ViewPort vp, Point coord) {
		// The cursor position is shifted by the offsets stored in move.
		vp.tryDockToElement(mover, move.pickedElement,
            coord.x + move.diffX, coord.y + move.diffY, v, move.dispatcher.construction);
        // The previous target is unhighlighted before the new one is read, so only the current
        // target stays lit when it changes.
        if (clear != null) {
            clear.setHighlight(false);
        }
        clear = mover.getDockedTo();
        if (clear != null) {
            clear.setHighlight(true);
        }

        mover.algorithm.recalc();
        mover.algorithm.increaseSerialNumber();
        Dispatcher.jobs.requestRepaint(dispatcher);
    }
	
	
	public void mouseReleased(Vec v, ViewPort vp, Point coord) {
        if (clear != null) {
            clear.setHighlight(false);
        }

        mover.algorithm.recalc();
        mover.algorithm.increaseSerialNumber();
        // Registers the undo built in mousePressed, so a press must come before the release.
        move.dispatcher.undoManager.addUndo(undo);
        
        Dispatcher.jobs.requestRepaint(dispatcher);
    }
}
