/*
 * An angle element: it formats the complex val inherited from PGNumber as an angle, uses α as its
 * default label prefix, and asks the view-port mapper for its display element.
 */
package de.telnetec.geometry;

import de.telnetec.math.Complex;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.PGVPMapper;
import de.telnetec.ports.ViewPortElement;

/**
 * the geometric object "angle"
 */
public class PGAngle extends PGNumber {


    public PGAngle(Dispatcher d) {
	super(d);
    }

    public String printCoord(CindyFormatter f) {
        StringBuffer sb = new StringBuffer(30);
	f.formatAngle(sb,val);
	return sb.toString();
    }

    /**
     * Reused scratch value: printCoord(f, s) formats val times s without changing val, so s = -1
     * prints the negated angle.
     */
    Complex sv = new Complex();

    public String printCoord(CindyFormatter f, int s) {
        StringBuffer sb = new StringBuffer(30);
	sv.assign(val).mul(s);
	f.formatAngle(sb,sv);
	return sb.toString();
    }

    public String prefixForDefaultLabel() { return "\u03b1"; } // = alpha

    public ViewPortElement fittingVPElement(PGVPMapper mapper) {
        return mapper.fittingVPElement(this);
    }

}
