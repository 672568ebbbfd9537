package de.telnetec.algorithms;

/**
 * An Addable that also returns a class from associate().
 */
public interface SemiMultiAddable extends Addable {
	Class associate();
}
