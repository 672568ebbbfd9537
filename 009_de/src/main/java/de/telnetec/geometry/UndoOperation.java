package de.telnetec.geometry;

import de.telnetec.ports.ViewPort;

import org.apache.log4j.Logger;

/**
 * An operation that changes data in the model and can be undone.
 */
public abstract class UndoOperation {
    protected Logger log=Logger.getLogger("cinderella.undo");

    /**
     * Base class constructor does nothing.
     */
    public UndoOperation() {};

    /**
     * Will determine if this operation can be undone.
     */
    public abstract boolean isUndoable();

    /**
     * Returns true only for operations that can be undone and redone.
     */
    public boolean isReversible() {
	// Defaults to true. Operations that cannot be redone override this.
	return true;
    }

    public String toString() {
	return "Operation";
    }

    /**
     * By default nothing merges, so every operation stays a separate undo step.
     */
    public boolean mergeWith(UndoOperation other) {
	return false;
    }

    public abstract UndoOperation getInverse();
    
    /**
     * No-op by default.
     */
    public void apply(ViewPort target) {
    }
}
