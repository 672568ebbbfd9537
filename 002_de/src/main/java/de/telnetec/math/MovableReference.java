/*
 * Wraps a reference to a MovableAlgorithm so that it can be copied, compared and saved like a
 * value: assign, clone and getCopy copy the reference, not the algorithm, and equals and resembles
 * compare by identity.
 */
package de.telnetec.math;

import de.telnetec.algorithms.MovableAlgorithm;
import de.telnetec.toolkit.undo.Restorer;

import java.io.Serializable;

public class MovableReference implements Assignable, Restorer, Serializable {
	public MovableAlgorithm m;

	public MovableReference() {
	}
	
	public Assignable getAssignable() { return this; }
	public boolean isWellDefined() {return true; }
	
	@Override
	public void assign(Assignable x) {
		// Only the reference is copied, so both holders then point to the same algorithm object.
		m = ((MovableReference)x).m;
	}
	@Override
	public boolean equals(Assignable x) {
		if (x instanceof MovableReference)
			return m == ((MovableReference)x).m;
		return false;
	}

	public boolean equals(MovableReference x) { return this.m == x.m; }
	public Object clone() { 
		MovableReference x = new MovableReference();
		x.assign(this);
		return x;
	}
	
	public boolean resembles(Object x) {
		return m == ((MovableReference)x).m;
	}
	
	/**
	 * Writes this reference into x, while save reads x into this one.
	 */
	public void restore(Object x) {
		((MovableReference)x).assign(this);
	}
	
	public void save(Object x) {
		assign((MovableReference)x);
	}

	@Override
	public Restorer newInstance() {
		return new MovableReference();
	}

	@Override
	public Assignable getCopy() {
		Assignable ret = new MovableReference();
		ret.assign(this);
		return ret;
	}
	@Override
	public void recallCalled() {}

}
