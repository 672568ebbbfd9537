/*
 * Provides one shared filter policy that passes only elements the superclass filter allows and
 * that are point elements.
 */
package de.telnetec.algorithms;

import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PointElement;
import de.telnetec.ports.PortPolicy;

/**
 * Filter that additionally accepts only point elements.
 */
public class PointAlgorithmFactory extends VisibleElementFilter {
	
	static PortPolicy factory= new PointAlgorithmFactory();
	
	public static PortPolicy getInstance() {
		return factory;
	}
	
	public boolean allowsElement(PGElement e) {
		return super.allowsElement(e) && e instanceof PointElement;
	}

}
