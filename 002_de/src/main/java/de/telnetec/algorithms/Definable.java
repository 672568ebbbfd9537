/*
 * Contract for algorithms built from a selected set of elements.
 */
package de.telnetec.algorithms;

import de.telnetec.geometry.PGSet;

public interface Definable extends Algorithm {
	public abstract int message(PGSet set);

	public void createInput(PGSet o);

	public boolean valid(PGSet o);
}
