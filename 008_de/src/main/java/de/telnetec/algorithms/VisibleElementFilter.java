package de.telnetec.algorithms;

import de.telnetec.geometry.PGElement;
import de.telnetec.ports.ElementFilter;

/**
 * Default filter: rejects only invisible elements.
 */
class VisibleElementFilter extends ElementFilter {
	/**
	 * Accepts exactly the elements whose hidden flag is false.
	 */
	@Override
	public boolean accept(PGElement pgElement) {
		return !pgElement.hidden;
	}
}
