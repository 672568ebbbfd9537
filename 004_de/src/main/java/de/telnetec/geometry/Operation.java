package de.telnetec.geometry;

import app.export.Logger;

import de.telnetec.ports.Port;

/**
 * An operation on a construction; inverse() yields the operation
 * that reverts it.
 */
public abstract class Operation {
    protected Logger log = Logger.getInstance();

    public abstract boolean execute();

    @Override
    public String toString() {
	return "Operation";
    }

    /**
     * Operations are valid unless a subclass says otherwise.
     */
    public boolean isValid() {
	return true;
    }

    /**
     * Operations are never merged unless a subclass overrides this.
     */
    public boolean merge(Operation b) {
	return false;
    }

    public abstract Operation inverse();

    public void broadcast() {
    }

    public void setContext(Port p) {
    }
}
