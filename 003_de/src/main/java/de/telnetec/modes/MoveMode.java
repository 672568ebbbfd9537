/*
 * Undo action for a move: constructing it captures the construction's snapshot, and applyMoves
 * turns every state that differs from the captured one into a Change on a private undo stack.
 * finish applies that stack before updating the engine.
 */
package de.telnetec.modes;

import support.Change;
import support.ElementState;
import support.UndoAction;
import support.UndoContext;
import support.UndoStack;

import de.telnetec.geometry.Construction;
import de.telnetec.geometry.ElementSnapshot;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.Undoable;
import de.telnetec.ports.ConstructionPort;

import java.util.Vector;

public class MoveMode extends UndoAction {

	private UndoStack undoStack;
	private PGElement moveElement;
	private ElementSnapshot context;
	private Construction algorithm;
	private ConstructionPort owner;
	private String actionName;

    public MoveMode(ConstructionPort owner, UndoContext c, Object b) {
        this(owner, c,b,"Move");
    }           

	/**
	 * Calls capture on the shared snapshot, so it must run before the elements move.
	 */
	public MoveMode(ConstructionPort owner, UndoContext c, Object b,String name) {
		super(c, b);
		this.owner = owner;
		algorithm = owner.construction.engine;
		context = owner.construction.snapshot;
		context.capture();
		setName(name);
		actionName = name;
		undoStack = new UndoStack();
	}

	/**
	 * Leaves undoStack, context and algorithm unset; copy fills them in.
	 */
	private MoveMode(MoveMode src) {
		super(src.undoContext, src.data);
		owner = src.owner;
		actionName = src.actionName;
		setName(actionName);
	}
	
	// records a change for every element whose state differs from the snapshot
	public void applyMoves() {
		Vector undoElements = context.oldStates();
		Vector newElements = context.newStates();
		ElementState m1, m2, m3;
		// Old and new state lists are read in parallel, so index i must describe the same element
		// in both.
		for (int i = 0, size = undoElements.size(); i < size; i++) {
			m1 = (ElementState) undoElements.elementAt(i);
			m2 = (ElementState) newElements.elementAt(i);
			if (!m1.sameAs(m2)) {
			    // The old state is copied so the Change pairs that copy with the new state m2.
			    m3 = m1.copy();
				m3.assign(m1);
				undoStack.push(new Change(m3, m2));
			}
		}
	}

	@Override
	public Undoable copy() {
		// The copy shares context and algorithm and gets its own copy of the undo stack.
		// Constructing it does not call capture on the owner's snapshot.
		MoveMode mv = new MoveMode(this);
		mv.undoStack = (UndoStack) undoStack.copy();
		mv.algorithm = algorithm;
		mv.context = context;
		mv.moveElement = moveElement;
		return mv;
	}

	@Override
	public boolean finish() {
		// The stored changes are applied first, then the base finish runs and update(0) refreshes
		// the engine.
		undoStack.apply();
		super.finish();
		algorithm.update(0);
		return true;
	}

}
