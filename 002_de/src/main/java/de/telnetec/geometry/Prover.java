package de.telnetec.geometry;

/**
 * Decides which of the construction's open conjectures hold. Construction asks it after each new
 * element; a construction with prover == null skips all conjecture checks.
 */
public abstract class Prover {

	/**
	 * Tests the conjectures of the construction, with newElement the element just added (or null
	 * to test them all). Refuted conjectures are removed from the construction.
	 *
	 * @return true if any conjecture survives
	 */
	public abstract boolean checkConjectures(PGElement newElement);
}
