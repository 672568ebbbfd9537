package de.telnetec.algorithms;

import de.telnetec.geometry.TestResult;

/** Base for algorithms that decide a boolean property
 *  of their input elements.
 */

public abstract class BooleanResultAlgorithm extends AbstractAlgorithm {

	// value of this algorithm

	public boolean decided = false;
	/**
	 * Both start unset: decided is false and result is null.
	 */
	public TestResult result = null;

}
