/*
 * Conic arc element with the three vectors a, b and c, of which the animation code uses a and c as
 * the arc's endpoints. It carries an arrow decoration that is created in the constructor and
 * written out with both the appearance and the settings.
 */
package de.telnetec.geometry;

import de.telnetec.controls.Defaults;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;
import de.telnetec.parser.ParserHelper;
import de.telnetec.ports.ArrowType;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.PGVPMapper;
import de.telnetec.ports.ViewPortElement;

import java.io.PrintWriter;

public class PGArc extends PGConic {
	public Vec a;
	public Vec b;
	public Vec c;

	public PGArc(Dispatcher d) {
		super(d);
		arrow = new ArrowType(this, 0, 0, 0, 0);
	}

	/**
	 * Arcs report neither near-equality nor incidence for any element tested.
	 */
	@Override
	public boolean almostProjEquals(PGElement test) {
		return false;
	}

	@Override
	public boolean almostIncident(PGElement test) {
		return false;
	}

	@Override
	public String printCoord(CindyFormatter f) {
		return "_";
	}

	@Override
	public void writeAppearance(PrintWriter out) {
		super.writeAppearance(out);
		getArrow().writeAppearance(out, this.toString());
	}

	@Override
	public void writeSettings(PrintWriter out, ParserHelper ph) {
		super.writeSettings(out, ph);
		arrow.writeSettings(out, this.toString());
	}

	/**
	 * Passes the four complex parameters to the arrow's init and returns the arrow's string form.
	 */
	public String setArrowType(Complex cmode, Complex ctype, Complex cfraction, Complex csize) {

		getArrow().init(cmode, ctype, cfraction, csize);
		return getArrow().toString();

	}

	@Override
	public void setDefaultAppearance(Defaults def) {
		super.setDefaultAppearance(def);
		def.initialize(arrow);
	}

	@Override
	public ViewPortElement fittingVPElement(PGVPMapper mapper) {
		return mapper.fittingVPElement(this);
	}


}
