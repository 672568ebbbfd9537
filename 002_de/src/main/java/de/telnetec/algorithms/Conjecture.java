/*
 * Base for conjectures, holding whether they were ever checked and an optional locus.
 */
package de.telnetec.algorithms;

import de.telnetec.geometry.PGLocus;

public abstract class Conjecture extends AbstractAlgorithm {
	public boolean sure = false;

	public PGLocus locus = null;
}
