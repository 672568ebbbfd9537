package de.telnetec.geometry;

import de.telnetec.toolkit.undo.RefreshableUndo;
import de.telnetec.toolkit.undo.UndoCallback;
import de.telnetec.toolkit.undo.UndoTarget;

/**
 * Command used for undo
 */
public class UndoableCommand extends RefreshableUndo {
    
    private UndoTarget state;
    private Object target2;
    
    /**
     * Create a new undo command
     * @param callback the undo call back
     * @param state the undo target state
     * @param target2 an object for later use
     * @param target an object for later use (from parent)
     */
    public UndoableCommand(UndoCallback callback, UndoTarget state, Object target2, Object target, String name) {
        // target goes to the superclass, and target2 is kept here for state to act on.
        super(callback, target);
        this.target2 = target2;
        this.state = state;
        super.name=name;
    }
    
    /**
     * Reverts target2 to the stored state
     * @return boolean success or failure
     */
    public boolean isUndoable() {
        // target2 is reverted before the superclass check, so the revert happens even when the
        // superclass returns false.
        state.revert(target2);
        return super.isUndoable();
    }
    
    /**
     * Return boolean whether or not the undo is valid
     * @return boolean whether undo is valid or not
     */
    public boolean isReversible() {
        // Reversible only while state holds no value for target2.
        return super.isReversible() && !state.hasValue(target2);
    }
    
    /**
     * Get inverse UndoOperation for later invocation
     * @return UndoOperation inverse 
     */
    public UndoOperation getInverse() {
        // apply state to target2
        UndoTarget inverse = state.copy();
        // Applied as soon as getInverse is called, so asking for the inverse already changes
        // target2. The copy leaves state itself unchanged.
        inverse.apply(target2);
        return new UndoableCommand(callback, inverse, target2, target, super.name);
    }
}
