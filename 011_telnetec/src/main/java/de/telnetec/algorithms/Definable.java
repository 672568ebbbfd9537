package de.telnetec.algorithms;

import de.telnetec.geometry.AlgorithmArgs;
import de.telnetec.proguard.Load;

/**
 * Algorithm that defines new elements from given ones.
 */
@Load
public interface Definable extends AlgorithmInterface {

	/**
	 * Classifies the given input into a case number.
	 * 
	 * @param args
	 *            the given elements
	 * @return the number of the case the input belongs to
	 */
	public int classify(AlgorithmArgs args);

	/**
	 * Implementations read fixed argument positions, so call this only when matches holds.
	 */
	public void initFromArgs(AlgorithmArgs args);

	/**
	 * True only for the exact input counts the algorithm takes.
	 */
	public boolean matches(AlgorithmArgs args);

	public int getVariant();

}
