/*
 * Builds a circle around one selected point whose size is stored in radiusPoint instead of being
 * taken from a second point. setElements binds center to the point's coordinates, createOutput
 * links result to a new Circle's transform, and updateResult passes both with radiusPoint to the
 * geometry model. Dragging runs applyTo or isDefined2, then finish, then setPosition for each move
 * and commit at the end. circlePoint is kept as the square root of radiusPoint and is what
 * describe prints.
 */
package de.telnetec.algorithms;

import de.telnetec.geometry.Circle;
import de.telnetec.geometry.ConstructionContext;
import de.telnetec.geometry.ElementList;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.Painter;
import de.telnetec.geometry.PointElement;
import de.telnetec.geometry.TypedElement;
import de.telnetec.inspector.Attribute;
import de.telnetec.inspector.AttributeException;
import de.telnetec.inspector.NumericAttribute;
import de.telnetec.math.Complex;
import de.telnetec.math.Conic;
import de.telnetec.math.Vec;
import de.telnetec.ports.PortPolicy;

import java.util.Vector;

/**
 *  Circle with the input PointElement as its center and an
 *  interactively adjustable radius.
 */
public class CircleByRadius extends AbstractAlgorithm implements SemiMultiAddable, Interactive {

	Circle element;
	PointElement p1;
	Conic result;

	Vec center;

	/**
	 * Set by isDefined2 and cleared by applyTo; finish reads it to choose how offset is computed.
	 */
	boolean dirty;

	private Vec radiusVector = new Vec();
	private Complex radiusPoint = new Complex();
	private Complex circlePoint = new Complex();

	/**
	 * copy is the radiusPoint snapshot taken by finish, and offset is the value finish derives;
	 * setPosition reads both on every move.
	 */
	private Complex copy = new Complex();
	private Complex offset = new Complex();

	protected static Vector parameters = new Vector();
	public static final Attribute radiusParameter = new NumericAttribute(0, 0, 1, 109, "radius");

	static {
		parameters.add(radiusParameter);
	}

	public Vector getChildren() {
		return parameters;
	}

	public Object evaluate(Attribute p, ConstructionContext e) throws AttributeException {
		switch (p.getId()) {
			// Matches the id 109 given to radiusParameter; any other attribute throws
			// AttributeException.
			case 109 :
				return output[0].formatValue(5);
			default :
				throw new AttributeException(this, p, null);
		}
	}

	/**
	* this will execute the algorithm and update the resulting element
	*/
	public void updateResult() {
		// The status follows the center point only, since the radius is not an input element.
		geometry.makeCircle(center, radiusPoint, result);
		result.setStatus(center.status);
	}

	public void setElements(PGElement[] input) {
		super.setElements(input);
		try {
			// If the cast fails the exception is only printed and p1 keeps its earlier value, so
			// on a first call the next line throws a NullPointerException.
			p1 = (PointElement) this.input[0];
		} catch (Exception e) {
			e.printStackTrace();
		}
		center = p1.coordinates;
	}

	/** create a new output element, initialize it and link it to this algorithm */
	public PGElement[] createOutput() {
		output = new PGElement[1];
		output[0] = new Circle();
		element = (Circle) output[0];
		result = element.transform;
		output[0].algorithm = this;
		((Circle) output[0]).setGeometry(geometry);
		return output;
	}

	/**
	* return the Class of the algorithm this one is associated with.
	*/
	public Class associate() {
		return circleMPClass == null
			? (circleMPClass = classForName("de.telnetec.algorithms.CircleMP"))
			: circleMPClass;
	}

	public void initFromSelection(ElementList sel) {
		setElements(
			new PGElement[] {
				sel.getPoint(0)});
	}

	public boolean matchesSelection(ElementList sel) {
		return sel.countPoints() == 1;
	}

	public int getVariant() {
		return 0;
	}

	public PortPolicy getPortSpec() {
		return PointAlgorithmFactory.getInstance();
	}

	public void setPosition(Complex p) {
		// Each move rebuilds radiusPoint from the snapshot and offset set by finish, so finish
		// must run before the first setPosition.
		radiusPoint.combine(copy, offset, p);
		circlePoint.assign(radiusPoint).sqrt();
	}

	public void commit() {
		radiusPoint.assign(offset);
		circlePoint.assign(radiusPoint).sqrt();
	}

	public void applyTo(PGElement s, Vec m) {
		radiusVector.assign(m);
		dirty = false;
	}

	/**
	 * Snapshots the current value before offset is recomputed. When isDefined2 ran after the last
	 * applyTo, offset is 2% of that value (50 gives 1). Otherwise it is the squared distance from
	 * the center to the vector stored by applyTo.
	 */
	public void finish() {
		copy.assign(radiusPoint);
		if (dirty) {
			offset.assign(copy).scale(0.02);
		} else {
			geometry.distance(center, radiusVector, offset);
			offset.multiply(offset);
		}
	}

	public void isDefined2() {
		dirty = true;
	}

	public void addToGraph(
		TypedElement te,
		Painter p) {
		super.addToGraph(te, p);
		// Both values are registered with the element and the painter; removeFromGraph removes the
		// same two, so the two methods must stay paired.
		te.add(radiusPoint);
		p.add(radiusPoint);
		te.add(circlePoint);
		p.add(circlePoint);
	}

	public void removeFromGraph(
		TypedElement te,
		Painter p) {
		super.removeFromGraph(te, p);
		te.remove(radiusPoint);
		p.remove(radiusPoint);
		te.remove(circlePoint);
		p.remove(circlePoint);
	}

	public int getExtraArgumentCount() {
		return 1;
	}

	public void setExtraArguments(Vector v) {
		// Restores the one extra argument that addArguments writes, matching
		// getExtraArgumentCount.
		radiusPoint.assign((Complex) v.elementAt(0));
	}

	protected void addArguments(Vector v) {
		v.addElement(radiusPoint);
	}

	public String describe(ConstructionContext ctx) {
		StringBuffer sb = new StringBuffer();
		sb.append(super.describe(ctx));
		sb.append(";");
		sb.append(circlePoint.format());
		return sb.toString();
	}

	public boolean accepts(Constructible c) {
		// Compares by reference, so it accepts only another CircleByRadius on the very same center
		// element.
		return (c instanceof CircleByRadius) && c.getInputElements()[0] == input[0];
	}

	public int getSelectionStage(ElementList ges) {
		return 0;
	}

	static Class circleMPClass;

	static Class classForName(String n) {
		try {
			return Class.forName(n);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
