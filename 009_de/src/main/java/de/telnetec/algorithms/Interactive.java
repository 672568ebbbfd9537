/*
 * Constructible driven interactively: it is positioned and applied to output elements, can be
 * finished and committed, and tells which other constructibles it accepts.
 */
package de.telnetec.algorithms;

import de.telnetec.geometry.PGElement;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;

public interface Interactive extends Constructible {

	public abstract void applyTo(PGElement outputElement, Vec Position);

	public abstract void isDefined2();

	public abstract void finish();

	public abstract void setPosition(Complex complex);

	public void commit ();

	public boolean accepts(Constructible cons);

}
