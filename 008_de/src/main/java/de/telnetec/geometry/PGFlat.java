/*
 * Geometry element whose state is one homogeneous position vector plus a label position. The
 * position drives the definedness, reality, visibility, coincidence and incidence tests. When
 * streaming, the position is read and written after the superclass data. The label position is
 * written to scripts as a setLabelPos call, which setLabelPos parses back.
 */
package de.telnetec.geometry;

import app.editor.Bounds;
import app.editor.EmptyAttribute;
import app.editor.ParserHelper;
import app.editor.PropertyException;
import app.editor.PropertyValue;

import de.telnetec.controls.Settings;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;
import de.telnetec.ports.ElementVisitor;
import de.telnetec.ports.VertexHit;
import de.telnetec.toolkit.Transformation;

import java.io.PrintWriter;
import java.util.Vector;

import org.apache.log4j.Logger;

public class PGFlat extends PGPrimitive {
	private static final Logger logger = Logger.getLogger("de.telnetec.geometry.PGFlat");

	public PGFlat(de.telnetec.ports.Dispatcher ports) {
		super(ports);
	}

	/** Coordinates of the position. */
	public Vec position = new Vec(0, 0, 0);

	/**
	 * Label position.
	 */
	public LabelPosition labelPos = new LabelPosition(this);

	public static final Bounds pointAttr = new EmptyAttribute(0, 0, 21, 2);
	public static final Bounds lineAttr = new EmptyAttribute(0, 0, 22, 3);

	// whether segments are taken into account for incidence checks
	protected static boolean segmentsAreFine = Settings.getBoolean(
			"cinderella.segmentsAreFine", true);

	@Override
	public java.util.Vector<Bounds> getAttributes() {
		// The list is built on the first call and reused, so later changes in the superclass
		// attributes are not picked up.
		if (cachedAttrs == null) {
			cachedAttrs = super.getAttributes();
			cachedAttrs.add(pointAttr);
			cachedAttrs.add(labelPositionPicker);
			cachedAttrs.add(cords1);
			cachedAttrs.add(cords2);
			cachedAttrs.add(labelWidth);
			
		}
		return cachedAttrs;

	}

	private java.util.Vector<Bounds> cachedAttrs;

	@Override
	public Object getAttribute(Bounds o,Context c) throws PropertyException {
		Object result;
		switch (o.getId()) {
		case 2:
			result = getX();
			break;
		case 3:
			result = getY();
			break;
		default:
			result = super.getAttribute(o,c);
			break;
		}
		return result;
	}

	@Override
	public void setAttribute(Bounds o,PropertyValue v) throws PropertyException {

		switch (o.getId()) {
		default:
			super.setAttribute(o,v);
			break;

		}
	}

	public void setPosition(Vec coord) {
		this.position.set(coord);
	}

	@Override
	public boolean isDefined() {
		// A status of zero marks the position as undefined.
		return position.status != 0;
	}

	public boolean isValidVisible() {
		boolean b = real && valid && isInPorts && appearance.getVisibility() > 0
				&& position != null
				&& !position.isAlmostInfinity();

		if (logger.isDebugEnabled()) {
			logger.debug("I: " + this + hashCode() + "; real: " + real
					+ "; valid: " + valid + "; isInPorts: " + isInPorts
					+ "; appearance.visibility >0: " + (appearance.getVisibility() > 0)
					+ "; coord!=null:" + (position != null)
					+ "!coord.isAlmostInfinity:" + !position.isAlmostInfinity());
		}
		return b;
	}

	/**
	 * Recomputes the reality flag from the coordinates.
	 * 
	 * @return whether the coordinates are real
	 */
	@Override
	public boolean updateReality() {
		boolean temp = position.isReal();
		// realityLost is true only on a change from real to not real while the element's
		// visibility is above 0.01.
		realityLost = real && !temp && appearance.getVisibility() > .01f;
		real = temp;
		return temp;
	}

	@Override
	public boolean coincidesWith(PGElement n) {
		// Compounds decide coincidence themselves; otherwise only elements of exactly the same
		// class whose positions lie closer than 2e-5 coincide.
		if (n instanceof PGCompound) {
			return n.coincidesWith(this);
		} else if (n.getClass() != getClass()) {
			return false;
		} else {
			return ((PGFlat) n).position.distance(position) < 2e-5;
		}
	}

	@Override
	public boolean isIncidentWith(PGElement n) {
		Complex x = new Complex();
		if (!(n instanceof PGFlat)
				|| (!segmentsAreFine && (n instanceof PGSegment))) {
			// Outside flat-with-flat pairs, the only incidence tested is a point lying on a conic,
			// checked through the conic's quadratic form at this position.
			if (n instanceof PGConic && this instanceof PGPoint) {

				x.quadraticForm(((PGConic) n).matrix, position);
				return x.isAlmostZero();
			}
			return false;
		}
		// Two flats are incident when their positions have a near-zero scalar product and their
		// classes differ, so two elements of the same class never count as incident.
		x.scalarProduct(position, ((PGFlat) n).position);
		return x.isAlmostZero() && n.getClass() != this.getClass();
	}

	/**
	 * additional: read position.
	 */
	@Override
	public void read(ElementStream in) {

		// Superclass data comes first and the position last; write uses the same order so that
		// saved data reads back correctly.
		super.read(in);

		in.read(position);
	}

	/**
	 * additional: write position.
	 */
	@Override
	public void write(ElementStream out) {

		super.write(out);

		out.write(position);
	}

	@Override
	public String toValueString(Context context) {
		StringBuffer text = new StringBuffer(40);
		Context.appendVec(text, position);
		return text.toString();
	}

	@Override
	public void writeScript(PrintWriter p, ParserHelper PC) {
		
		super.writeScript(p, PC);
		
		StringBuffer b = new StringBuffer();

		b.append(this);
		b.append(".setLabelPos");
		b.append(labelPos.toScript());
		b.append(";");
		
		p.println(b);
		
	}
	
	public String setLabelPos(Complex a1, Complex a2, Complex a3, de.telnetec.math.BooleanValue a4, Complex a5, Complex a6, Complex a7) {
		// Each Complex contributes only its real part, and the int casts truncate toward zero,
		// e.g. 2.9 becomes 2.
		LabelPosition np = new LabelPosition((int)a1.re,(int)a2.re,(int)a3.re,a4.isTrue(),a5.re,a6.re,(int)a7.re,this);
		labelPos.set(np);
		
		return labelPos.toScript();
	}

	@Override
	public VertexHit accept(ElementVisitor visitor) {
		return visitor.visit(this);
	}

	@Override
	public boolean isFlat() {
		return true;
	}

	@Override
	public boolean hasLabelPosition() {
		return true;
	}

	@Override
	public void transform(Transformation transformator) {
		position.transform(transformator);
	}

}
