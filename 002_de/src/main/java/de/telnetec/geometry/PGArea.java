/*
 * Number element that prints its value through the formatter's area format and gets default labels
 * with the prefix A.
 */
package de.telnetec.geometry;

import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.PGVPMapper;
import de.telnetec.ports.ViewPortElement;

public class PGArea extends PGNumber {
	public PGArea(Dispatcher d) {
		super(d);
	}

	@Override
	public String printCoord(CindyFormatter f) {
		// 30 is only the initial buffer capacity.
		StringBuffer sb = new StringBuffer(30);
		f.formatArea(sb, val);
		return sb.toString();
	}

	@Override
	public ViewPortElement fittingVPElement(PGVPMapper mapper) {
		return mapper.fittingVPElement(this);
	}

	@Override
	public String prefixForDefaultLabel() {
		return "A";
	}
}
