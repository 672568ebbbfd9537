package de.telnetec.algorithms;

import de.telnetec.geometry.CindyFormatter;
import de.telnetec.geometry.PGConic;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.geometry.PGSet;
import de.telnetec.geometry.Register;
import de.telnetec.geometry.UndoRegister;
import de.telnetec.geometry.XMLArgCapable;
import de.telnetec.inspector.ATT;
import de.telnetec.inspector.Attribute;
import de.telnetec.inspector.SetAlgFieldByScriptAttr;
import de.telnetec.inspector.UnsupportedAttributeException;
import de.telnetec.math.Complex;
import de.telnetec.math.Mat;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.VPEFilter;

import java.util.Collection;
import java.util.Vector;

/**
 * Create a circle as a conic with complex radius.
 */
public class CircleByRadius extends AbstractAlgorithm implements SemiMultiAddable,
		MovableAlgorithm {

	/**
	 * The output conic, its matrix and the center all share storage with the point and conic
	 * objects, so recalc() writes the result in place.
	 */
	PGConic      conic;
	PGPoint      p1;
	Mat          matrix;
	Vec          center;

	private Vec      mouse = new Vec(0, 0, 0);
	// squared radius
	private Complex  c1 = new Complex();
	// radius
	private Complex  c2 = new Complex();

	private Complex  rs1 = new Complex();
	private Complex  rs2 = new Complex();

	protected static Vector<Attribute> attributes;
	public final static Attribute RADIUS = new SetAlgFieldByScriptAttr(ATT.TAB_INFO, ATT.G_INFO_TOP, 1, ATT.CIRCLEBYRADIUS_RADIUS, "radius");
	static {
		attributes = new Vector<Attribute>();
		attributes.add(RADIUS);
	}

	public Vector<Attribute> getInspectableAttributes() {
		return attributes;
	}

	public Object getAttribute(Attribute attribute, CindyFormatter f)
			throws UnsupportedAttributeException {
		switch (attribute.getId()) {
		case ATT.CIRCLEBYRADIUS_RADIUS:
			return output[0].getFieldValue(PGElement.RADIUS);
		}
		throw new UnsupportedAttributeException(this, attribute, null);
	}

	public void recalc() {

		// Builds the circle from c1, the squared radius, not from c2. The output takes its flags
		// from the center point alone.
		geo.circleMRad2(center, c1, matrix);
		matrix.invalid = center.invalid;
	}

	public void setInput(PGElement[] inputs) {
		super.setInput(inputs);

		try {
			p1 = (PGPoint) this.input[0];
		} catch (Exception e) {
			e.printStackTrace();
		}

		// This holds the point's own coordinate vector, so later moves of the point reach
		// recalc() without calling setInput again.
		center = p1.coord;
	}

	public PGElement[] createOutput(Dispatcher port) {
		output = new PGElement[] { new PGConic(port) };
		conic = (PGConic) output[0];
		matrix = conic.ccoord;
		output[0].algorithm = this;
		((PGConic) output[0]).setCircleFlags(geo);
		return output;
	}

	public int message(PGSet args) {
		return 0;
	}

	public void createInput(PGSet args) {
		setInput(new PGElement[] { args.point(0) });
	}

	public Class associate() {
		return CircleMP.class;
	}

	public int type() {
		return 0;
	}

	public VPEFilter getFilterForHotElements() {
		return PointFilter.getInstance();
	}

	public boolean valid(PGSet args) {
		return (args.numPoints() == 1);
	}

	// --- MovableAlgorithm interface ---

	public void goTo(Complex value) {
		// Interpolates the squared radius between rs1 and rs2, not the radius itself. c2 is then
		// derived from c1.
		c1.linComb(rs1, rs2, value);
		// Every path that changes c1 also recomputes c2, which keeps c2 equal to the square root
		// of c1.
		c2.assign(c1).sqrt();
	}

	public void goStart() {
		c1.assign(rs1);
		c2.assign(c1).sqrt();
	}

	public void goEnd() {
		c1.assign(rs2);
		c2.assign(c1).sqrt();
	}

	public double getRadius() {
		// Only the real part of c2 is returned. A negative squared radius such as -4 has the
		// square roots ±2i, so this returns 0.
		return this.c2.real;
	}

	public void initMove(PGElement p, Vec pos) {
		mouse.assign(pos);
		// Clears dragging, so the next initMove2 measures the distance to this position.
		dragging = false;
	}

	boolean dragging;

	public void initMove2() {
		// rs1 is set to the current squared radius, and rs2 becomes the target that goTo
		// interpolates towards.
		rs1.assign(c1);

		if (dragging) {
			// While dragging, the target is the current squared radius offset by 0.02, not the
			// mouse distance.
			rs2.assign(rs1).disturb(0.02);
		} else {
			// squared distance from the center to the mouse position
			geo.distance2(center, mouse, rs2);
		}
	}

	public void initRandomMove() {
		dragging = true;
	}

	public void register(Register usink, UndoRegister writer) {
		super.register(usink, writer);

		// unregister removes c1 and then c2, so the two methods must keep this order.
		usink.register(c1);
		writer.register(c1);
		usink.register(c2);
		writer.register(c2);
	}

	public void unregister(Register usink, UndoRegister reader) {
		super.unregister(usink, reader);

		usink.unregister(c1);
		reader.unregister(c1);
		usink.unregister(c2);
		reader.unregister(c2);
	}

	// --- extra parameter (the squared radius) ---

	public int extraData() {
		return 1;
	}

	public void readParameters(Vector values) {
		c1.assign((Complex) values.elementAt(0));
		c2.assign(c1).sqrt();
	}

	public void extraParameters(Collection<XMLArgCapable> actions) {
		// Only c1 is exposed, because c2 is always recomputed from it.
		actions.add(c1);
	}

	public String printParameters(CindyFormatter style) {
		StringBuffer buf = new StringBuffer();
		buf.append(super.printParameters(style));

		// The text output holds the radius c2, not the squared radius c1.
		buf.append(";").append(c2.toPrintString());
		return buf.toString();
	}

	public boolean guessEqual(Algorithm algorithm) {
		// Two instances match when they share the same center element, compared by reference,
		// whatever their radii.
		return algorithm instanceof CircleByRadius
				&& algorithm.getInput()[0] == input[0];
	}

}
