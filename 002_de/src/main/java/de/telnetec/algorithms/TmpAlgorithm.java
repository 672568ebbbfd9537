/*
 * Algorithms that can report whether their element may be moved.
 */
package de.telnetec.algorithms;

public interface TmpAlgorithm {
	boolean isMovable();
}
