package de.telnetec.math;

/*
 * Assignable allows to adapt a Getter/Setter pair from a Java Bean with
 *  a real object.
 */

public interface Assignable {
	/**
	 * The value classes cast x to their own type, so passing another kind throws
	 * ClassCastException.
	 */
	public void assign(Assignable x);
	public void recallCalled();
	public Assignable getAssignable();
	public boolean isWellDefined();
	public boolean equals(Assignable x);
	public Assignable getCopy();
}
