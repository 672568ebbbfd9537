/*
 * A text element that labels others: it sets the labeled flag on the target's appearance and
 * returns null instead of a view-port element.
 */
package de.telnetec.geometry;

import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.PGVPMapper;
import de.telnetec.ports.ViewPortElement;

public class PGLabel extends PGText {

	public PGLabel(Dispatcher d) {
		super(d);
	}

	/**
	 * Marks the element of the given pair as labeled.
	 */
	@Override
	public void setLabelFor(StringPGPair pge){
		setLabelFor(pge.pge);
	}

		public void setLabelFor(PGElement pge){
		pge.appearance.setLabeled(true);
	}

	@Override
	public ViewPortElement fittingVPElement(PGVPMapper mapper) {
		return null;
	}
}
