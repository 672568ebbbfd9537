package de.telnetec.algorithms;

import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGSet;

/**
 * Creation logic for algorithms whose input is built up as a sequence of elements.
 */
public interface DefinableSequence extends Algorithm  {

	/**
	 * Consider a new (last) element.
	 * @param o the set of preceeding elements. 
	 */
	public void createInput(PGSet o);
	
	/**
	 * Check the validity of the set of preceeding elements. 
	 * @param o the set of preceeding elements.
	 * @param last the new (last) element.
	 */
	public boolean valid(PGSet o, PGElement last);
}
