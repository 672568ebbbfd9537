/*
 * Drags one movable element through its MovableAlgorithm for a mouse or touch gesture driven by
 * Move. A press builds an undo record, selects the mover and applies the first position in draft
 * drawing mode. Each drag reapplies the position, reruns move scripts and, when a socket exists,
 * sends the position out. When the construction reports the move as cancelled, it steps toward the
 * target instead. A release applies the final position in final drawing mode and registers the
 * undo.
 */
package de.telnetec.modes;

import de.telnetec.algorithms.MovableAlgorithm;
import de.telnetec.api.scripting.Assignments;
import de.telnetec.comm.CindySocket;
import de.telnetec.geometry.PGElement;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.DrawMode;
import de.telnetec.ports.ViewPort;
import de.telnetec.toolkit.undo.UndoRefresher;

import java.awt.Point;
import java.awt.event.KeyEvent;

class MoveElementSubmode implements Submode {
	
	/**
	 * Last position the construction accepted; blocked drags interpolate from here.
	 */
	private Vec startPos = new Vec(0.0, 0.0, 0.0);
	private Vec tmp = new Vec(0.0, 0.0, 0.0);
	/**
	 * True once interpolation ran for the current run of blocked drags, so it runs only once per
	 * run; a successful drag clears it.
	 */
	private boolean movedSlowly;
	private Move move; 
	private Dispatcher dispatcher;
	private UndoMove undo;
	private MovableAlgorithm moverAlg;

	public MoveElementSubmode(Move move, Dispatcher dispatcher,	 MovableAlgorithm moverAlg) {
	    this.move = move;
		this.dispatcher = dispatcher;
		this.moverAlg = moverAlg;
	}
	
	public void keyReleased(KeyEvent evt) {
		;
	}
	public void keyPressed(KeyEvent evt) {
		;
	}
	public void keyTyped(KeyEvent evt) {
		;
	}
	public void mousePressed(Vec pos, ViewPort viewPort, Point pixelCoord) {
		startPos.assign(0,0,0);
		movedSlowly = false;
		// Held in a final local so the undo refresher keeps the element after Move.mouseReleased
		// sets its mover to null.
		final PGElement saveMover = move.getMover();
		
		// After undo, reapplies the element's position and recomputes ports, reality, loci, texts,
		// scripts and, if not running, simulation data.
		UndoRefresher uref = new UndoRefresher()
		{
			public boolean refreshAfterUndo() 
			{
				if(saveMover.algorithm instanceof MovableAlgorithm)
				{
					dispatcher.construction.refreshMove(((MovableAlgorithm)saveMover.algorithm));
					dispatcher.ports.forceRecalc();
					dispatcher.construction.updateReality();
					dispatcher.construction.recalcLoci(); //locus changed
					dispatcher.construction.reparseTexts(saveMover);
					dispatcher.ports.forceRecalc();
					dispatcher.callScriptsForOccasion(Assignments.OCCASION_MOVE);
					if(dispatcher.simulation != null && !dispatcher.simulation.run.getValue()) dispatcher.simulation.calculateData();
					dispatcher.repaint();
				}
				return true;
			}
		};
		// Built before initMove changes anything; it is finalised with makeActual only on release.
		undo = new UndoMove(dispatcher, uref, move.getMover());
		if (dispatcher.simulation != null) dispatcher.simulation.addMover(saveMover);

		dispatcher.construction.setSelection(move.getMover());
		dispatcher.setLastMover(move.getMover());
		
		moverAlg.initMove(move.getMover(), pos);
		
		dispatcher.drawMode.value = DrawMode.DRAFT;
		dispatcher.recalc(moverAlg);
		
		
		dispatcher.callScriptsForOccasion(Assignments.OCCASION_MOVE);
		
		// A cancelled first move leaves startPos at the origin set at the start of this method.
		if (!dispatcher.construction.moveWasCancelled)
			startPos.assign(pos);
		
		if (dispatcher.simulation != null && !dispatcher.simulation.run.getValue()) dispatcher.simulation.calculateData();
		Dispatcher.jobs.requestRepaint(viewPort);
	}
	public void mouseDragged(Vec pos, ViewPort viewPort, Point pixelCoord) {
		moverAlg.initMove(move.getMover(), pos);
		dispatcher.recalc(moverAlg);
		
		dispatcher.callScriptsForOccasion(Assignments.OCCASION_MOVE);
		
		// The message is "move", the mover's label, then the real and imaginary parts of x, y and
		// z as strings.
		CindySocket socket = dispatcher.getSocket();
		if (socket != null){
			socket.send("move");
			socket.send(move.getMover().label);
			socket.send(Double.toString(pos.xr));
			socket.send(Double.toString(pos.xi));
			socket.send(Double.toString(pos.yr));
			socket.send(Double.toString(pos.yi));
			socket.send(Double.toString(pos.zr));
			socket.send(Double.toString(pos.zi));
		}
		if (!dispatcher.construction.moveWasCancelled) {
		    movedSlowly = false;
			startPos.assign(pos);
		} else {
		    // move was blocked: approach the new position in small steps
		    if (!movedSlowly) {
			// Steps the mover from startPos toward pos with weights 0, 0.1, 0.2 and so on,
			// recalculating at each step.
			for (double x = 0; x < 1; x += 0.1) {
			    tmp.linComb(startPos, pos, x);
			    moverAlg.initMove(move.getMover(), tmp);
			    dispatcher.recalc(moverAlg);
			}
		    }
		    movedSlowly = true;
		    
		}
		if (dispatcher.simulation != null && !dispatcher.simulation.run.getValue()) dispatcher.simulation.calculateData();
		Dispatcher.jobs.requestRepaint(viewPort);

	}
	public void mouseReleased(Vec pos, ViewPort viewPort, Point pixelCoord) {
		if (dispatcher.simulation != null) dispatcher.simulation.removeMover(move.getMover());
		// The mover is removed from the simulation before the last move, which is done in FINAL
		// mode for a full redraw.
		moverAlg.initMove(move.getMover(), pos);
		dispatcher.drawMode.value = DrawMode.FINAL;
		dispatcher.recalc(moverAlg);	
		dispatcher.construction.fireSelectionEvent();
		
		// makeActual comes before addUndo so the registered record holds the finished move.
		undo.makeActual();
		dispatcher.undoManager.addUndo(undo);
		
		if (dispatcher.simulation != null && !dispatcher.simulation.run.getValue()) dispatcher.simulation.calculateData();
		Dispatcher.jobs.requestRepaint(viewPort);
	}	
}
