/*
 * A dockable element that holds a public draw buffer and reports a settable info string in place
 * of coordinates; the mapper picks its view-port element by overload.
 */
package de.telnetec.geometry;

import de.telnetec.api.DrawBuffer;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.PGVPMapper;
import de.telnetec.ports.ViewPortElement;

public class PGGraphics extends AbstractDockablePG {

	private String infoString = "";
	
	public DrawBuffer drawbuffer = new DrawBuffer();
	
	public void setInfoString(String infoString) {
		this.infoString = infoString;
	}

	@Override
	public String printCoord(CindyFormatter f) {
		return infoString;
	}

	public PGGraphics(Dispatcher d) {
		super(d);
	}

	@Override
	public ViewPortElement fittingVPElement(PGVPMapper mapper) {
		return mapper.fittingVPElement(this);
	}
}
