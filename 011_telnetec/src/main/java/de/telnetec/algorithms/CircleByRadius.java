package de.telnetec.algorithms;

import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;

import de.telnetec.geometry.Action;
import de.telnetec.geometry.AlgorithmArgs;
import de.telnetec.geometry.ComplexUndoSink;
import de.telnetec.geometry.ElementStyle;
import de.telnetec.geometry.PGConic;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.geometry.StateWriter;
import de.telnetec.inspector.Attribute;
import de.telnetec.inspector.AttributeException;
import de.telnetec.inspector.PropertySetter;
import de.telnetec.math.Complex;
import de.telnetec.math.ConicMatrix;
import de.telnetec.math.Vec;
import de.telnetec.ports.AlgorithmPort;
import de.telnetec.ports.Environment2;
import de.telnetec.proguard.Load;

import java.util.Collection;
import java.util.Vector;

/**
 * Create a circle as a conic with complex radius.
 */
@Load
public class CircleByRadius extends Algorithm implements SemiMultiAddable,
		Formulaic {

	/**
	 * The output conic, its matrix and the center all share storage with the point and conic
	 * objects, so compute() writes the result in place.
	 */
	PGConic      conic;
	PGPoint      p1;
	ConicMatrix  matrix;
	Vec          center;

	private Vec      mouse = new Vec(0, 0, 0);
	// squared radius
	private Complex  c1 = new Complex();
	// radius
	private Complex  c2 = new Complex();

	private Complex  rs1 = new Complex();
	private Complex  rs2 = new Complex();

	protected static Vector<Attribute> attributes;
	public final static Attribute RADIUS = new PropertySetter(0, 0, 1, "circlebyradius.radius", "radius");
	static {
		attributes = new Vector<Attribute>();
		attributes.add(RADIUS);
	}

	@Override
	public Vector<Attribute> getAttributes() {
		return attributes;
	}

	@Override
	public Object getValue(Attribute attribute) throws AttributeException {
		switch (attribute.getKey()) {
		case "circlebyradius.radius":
			return outputs[0].getProperty(5);
		}
		throw new AttributeException(this, attribute, null);
	}

	@Override
	public void compute() {

		// Builds the circle from c1, the squared radius, not from c2. The output takes its flags
		// from the center point alone.
		mode.circleWithSquaredRadius(center, c1, matrix);
		matrix.setFlags(center.flags);
	}

	@Override
	public void setInputs(PGElement[] inputs) {
		super.setInputs(inputs);

		try {
			p1 = (PGPoint) this.inputs[0];
		} catch (Exception e) {
			e.printStackTrace();
		}

		// This holds the point's own coordinate vector, so later moves of the point reach
		// compute() without calling setInputs again.
		center = p1.coords;
	}

	@Override
	public PGElement[] createElements(AlgorithmPort port) {
		outputs = new PGElement[] { new PGConic(port) };
		conic = (PGConic) outputs[0];
		matrix = conic.matrix;
		outputs[0].algorithm = this;
		((PGConic) outputs[0]).setMode(mode);
		return outputs;
	}

	@Override
	public int classify(AlgorithmArgs args) {
		return 0;
	}

	@Override
	public void initFromArgs(AlgorithmArgs args) {
		setInputs(new PGElement[] { args.getPoint(0) });
	}

	@Override
	public Class getCompanionClass() {
		return CircleMP.class;
	}

	@Override
	public int getMinArgs() {
		return 0;
	}

	@Override
	public boolean matches(AlgorithmArgs args) {
		return (args.pointCount() == 1);
	}

	// --- Definable interface ---

	@Override
	public Environment2 createEnvironment() {
		return CircleByRadiusEnvironment.create();
	}

	@Override
	public void setValue(Complex value) {
		// Interpolates the squared radius between rs1 and rs2, not the radius itself. c2 is then
		// derived from c1.
		c1.interpolate(rs1, rs2, value);
		// Every path that changes c1 also recomputes c2, which keeps c2 equal to the square root
		// of c1.
		c2.assign(c1).sqrt();
	}

	@Override
	public void onXChanged() {
		c1.assign(rs1);
		c2.assign(c1).sqrt();
	}

	@Override
	public void onYChanged() {
		c1.assign(rs2);
		c2.assign(c1).sqrt();
	}

	public double getRadius() {
		// Only the real part of c2 is returned. A negative squared radius such as -4 has the
		// square roots ±2i, so this returns 0.
		return this.c2.re;
	}

	@Override
	public void setPosition(PGElement p, Vec pos) {
		mouse.assign(pos);
		// Clears dragging, so the next updateFromMouse measures the distance to this position.
		dragging = false;
	}

	@Override
	public void export(JsonObject el, JsonSerializationContext ctx) {
		el.add("radius", ctx.serialize(getRadius()));
	}
	
	boolean dragging;

	@Override
	public void updateFromMouse() {
		// rs1 is set to the current squared radius, and rs2 becomes the target that setValue
		// interpolates towards.
		rs1.assign(c1);

		if (dragging) {
			// While dragging, the target is the current squared radius offset by 0.02, not the
			// mouse distance.
			rs2.assign(rs1).offset(0.02);
		} else {
			// squared distance from the center to the mouse position
			mode.squaredDistance(center, mouse, rs2);
		}
	}

	@Override
	public void setDragging() {
		dragging = true;
	}

	@Override
	public void saveState(ComplexUndoSink usink, de.telnetec.geometry.StateWriter writer) {
		super.saveState(usink, writer);

		// restoreState reads c1 and then c2, so the two methods must keep this order.
		usink.save(c1);
		writer.save(c1);
		usink.save(c2);
		writer.save(c2);
	}

	@Override
	public void restoreState(ComplexUndoSink usink, de.telnetec.geometry.StateWriter reader) {
		super.restoreState(usink, reader);

		usink.restore(c1);
		reader.restore(c1);
		usink.restore(c2);
		reader.restore(c2);
	}

	// --- Formulaic interface ---

	@Override
	public int getNumOutputs() {
		return 1;
	}

	@Override
	public void setComplexValues(Vector values) {
		c1.assign((Complex) values.elementAt(0));
		c2.assign(c1).sqrt();
	}

	@Override
	public void collect(Collection<Action> actions) {
		// Only c1 is exposed, because c2 is always recomputed from it.
		actions.add(c1);
	}

	@Override
	public String format(ElementStyle style) {
		StringBuilder buf = new StringBuilder();
		buf.append(super.format(style));

		// The text output holds the radius c2, not the squared radius c1.
		buf.append(";").append(c2.toText());
		return buf.toString();
	}

	@Override
	public boolean isSameAs(AlgorithmInterface algorithm) {
		// Two instances match when they share the same center element, compared by reference,
		// whatever their radii.
		return algorithm instanceof CircleByRadius
				&& algorithm.getInputs()[0] == inputs[0];
	}

}
