package de.telnetec.algorithms;

/**
 * A MultiAddable that also returns, from associate(), the class used for adding several at once
 * (Join for Through).
 */
public interface SemiMultiAddable extends MultiAddable {
	Class associate();
}
