/*
 * A locus element that adds no state of its own and asks the view-port mapper for its matching
 * view element.
 */
package de.telnetec.geometry;

import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.PGVPMapper;
import de.telnetec.ports.ViewPortElement;

public class PGLocusInterval extends PGLocus {
	
	
	public PGLocusInterval(Dispatcher d) {
		super(d);
	}

	public ViewPortElement fittingVPElement(PGVPMapper mapper) {
		return mapper.fittingVPElement(this);
	}
}
