/*
 * Constructs lines through a point that make a fixed angle with a given line, measured relative to
 * the parent's base and line conics. The angle is held in degrees and converted to radians in
 * updateResult. A BasisElement parent gets one line by rotation. A multiple of 180° joins the
 * through point with the anchor line's meets with the line conic. Any other angle builds a
 * degenerate conic and splits it into startA and startB. createOutput reads the angle to set the
 * parallel and perpendicular flags and the output count, so the angle must be assigned before it
 * runs.
 */
package de.telnetec.algorithms;

import de.telnetec.geometry.Attribute;
import de.telnetec.geometry.BasisElement;
import de.telnetec.geometry.ElementList;
import de.telnetec.geometry.LineElement;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PointElement;
import de.telnetec.inspector.AttributeDefinition;
import de.telnetec.inspector.InspectorEntry;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;
import de.telnetec.ports.PortPolicy;

import java.text.DecimalFormat;
import java.util.Vector;

public class LineByFixedAngle extends TracingAlgorithm implements MultiAddable,
		Describable {
	/**
	 * Prints up to two decimals without trailing zeros, so 30 gives "30" and 12.3456 gives
	 * "12.35".
	 */
	public static final DecimalFormat angleFormat = new DecimalFormat(
			"##0.##");
	Vec anchorVec;
	Vec throughVec, resultVec;
	private Complex angle = new Complex();
	private Complex angleRad = new Complex();
	private Vec rotatedPoint = new Vec();
	private Vec centerVec = new Vec();
	private Vec dirVec = new Vec();
	de.telnetec.math.Circle lineConic, baseConic;
	boolean isPerpendicularAngle = false;
	boolean isParallelAngle = false;
	Vec intersectionVec1 = new Vec(), intersectionVec2 = new Vec();
	Vec vecF = new Vec(), vecG = new Vec(), vecH = new Vec(), vecI = new Vec(), vecJ = new Vec();

	de.telnetec.math.Circle conicResult = new de.telnetec.math.Circle(),
			conicDelta = new de.telnetec.math.Circle();
	private Complex complexC = new Complex(), complexD = new Complex(),
			complexE = new Complex();
	private Vec vecR = new Vec(), vecS = new Vec();
	protected de.telnetec.math.Circle startConic = new de.telnetec.math.Circle(),
			endConic = new de.telnetec.math.Circle();
	private Complex complexF = new Complex(), complexG = new Complex();
	private static InspectorEntry angleInspector = new AttributeDefinition(
			0, 2, 0, 201);
	private Vec vecT = new Vec();
	
	public String getLabel() {
		return "30\u00b0";
	}

	public void setValue(Complex val) {
		// Takes radians and stores degrees, so π/6 becomes 30.
		angle.assign(val).scale(180.0 / Math.PI);
	}

	public int getVariant() {
		return 1;
	}

	public PortPolicy getPortSpec() {
		return VisibleElementFilter.getInstance();
	}

	public InspectorEntry getInspector() {
		return angleInspector;
	}

	public String getHelpText() {
		return "tmpval=";
	}

	public String getTypeName2() {
		return ";if (abs(tmpval-round(tmpval)) < 0.001, tmpval = tmpval\u00b0);tmpval";
	}

	public void updateResult() {
		angleRad.assign(angle)
				.scale(Math.PI / 180.0);
		if (parent instanceof BasisElement) {
			// The anchor line crossed with the parent's center is rotated by the angle, and the
			// rotated result joined with the through point gives the single result line.
			dirVec.cross(anchorVec, ((BasisElement)parent)
					.getCenter());
			((BasisElement)parent).rotate(dirVec,
					angleRad, rotatedPoint);
			resultVec.cross(rotatedPoint, throughVec).setFlags(
					throughVec.flags);
			return;
		}

		if (isParallelAngle) {
			// parallel lines: join the through point with the points
			// where the line conic meets the anchor line
			lineConic.intersectLine(anchorVec,
					intersectionVec1, intersectionVec2);

			// Both lines are joined with throughVec and carry the flags of the through point and
			// the anchor line.
			startA.cross(intersectionVec1, throughVec).setFlags(
					throughVec.flags | anchorVec.flags);
			startB.cross(intersectionVec2, throughVec).setFlags(
					throughVec.flags | anchorVec.flags);
			return;
		}

		centerVec.polar(baseConic, anchorVec).crossWith(
				throughVec).crossWith(anchorVec);
		// The two meets of centerVec with baseConic are normalized and then act as reference
		// points for the bracket weights below.
		baseConic.intersectLine(centerVec, intersectionVec1, intersectionVec2);

		intersectionVec1.normalize();
		intersectionVec2.normalize();
		// Scaling by the parent's orientation makes the rotation sense follow the parent, and
		// complexC is the negated conjugate of that value.
		angleRad.multiply(parent
				.getOrientation());
		complexC.setConjugate(angleRad);
		complexC.scale(-1.0);

		complexD.setBracket(centerVec, anchorVec,
				intersectionVec1).times(complexC);
		complexE.setBracket(centerVec, anchorVec,
				intersectionVec2);

		// The bracket values cross-weight the two meet points, and vecG is their difference E·p1 −
		// D·p2.
		vecR.assign(intersectionVec1).scale(complexE);
		vecS.assign(intersectionVec2).scale(complexD);

		vecG.assign(vecR).subtract(vecS);
		vecH.polar(baseConic, anchorVec).normalize();
		vecI.polar(lineConic, centerVec).normalize();
		vecJ.cross(vecI, vecG);
		// The parent builds a conic through vecH and vecJ. Its adjoint, transformed as Mᵀ·adj·M by
		// the point matrix of throughVec and then symmetrized, is the degenerate conic split
		// below.
		parent.conicThrough(vecH, vecJ, conicResult);

		conicDelta.setAdjoint(conicResult);
		endConic.setFromPoint(throughVec);
		startConic.assign(endConic).transpose().times(
				conicDelta).times(endConic);
		startConic.symmetrize(endConic);

		// split the degenerate conic into the two result lines
		startConic.splitIntoLines(startA, startB);

		startA.setFlags(throughVec.flags | anchorVec.flags);
		startB.setFlags(throughVec.flags | anchorVec.flags);

		// A perpendicular angle has a single output, which receives only startA.
		if (isPerpendicularAngle)
			((LineElement)output[0]).coords.assign(startA);

	}

	public void setElements(PGElement[] input) {
		super.setElements(input);
		// Input order is line first, then point, matching initFromSelection; parent must already
		// be set for the conic lookups.
		throughVec = ((PointElement)this.input[1]).coords;
		anchorVec = ((LineElement)this.input[0]).coords;
		baseConic = parent.getBaseConic();
		lineConic = parent.getLineConic();
	}

	public PGElement[] createOutput() {
		if (parent instanceof BasisElement) {
			output = new PGElement[] { new LineElement() };
			resultVec = ((LineElement)output[0]).coords;
			output[0].algorithm = this;
			return output;
		}

		// Exact floating comparisons decide the case. For example, 0 or 180 is parallel, 90, 270
		// or -90 is perpendicular, and 45 is neither. The two cases never hold together.
		isParallelAngle = (angle.re % 180) == 0;
		isPerpendicularAngle = ((angle.re - 90) % 180) == 0;
		if (!isPerpendicularAngle) {
			output = new PGElement[] { new LineElement(), new LineElement() };
			output[0].algorithm = this;
			output[1].algorithm = this;
		} else {
			output = new PGElement[] { new LineElement() };
			output[0].algorithm = this;

		}
		return output;
	}

	public void initFromSelection(ElementList es) {
		setElements(new PGElement[] { es.getLine(0), es.getPoint(0) });
	}

	public boolean isValidSelection(ElementList es) {
		return es.countPoints() == 1 && es.countLines() == 1;
	}

	public int getExtraArgumentCount() {
		return 1;
	}

	public int getKind() {
		// Kind 0 covers the single-output cases and kind 1 the two-line case.
		if (parent instanceof BasisElement || isPerpendicularAngle)
			return 0;
		return 1;
	}

	public void applyResult() {
		// The inherited result handling runs only in the two-line case.
		if (!(parent instanceof BasisElement || isPerpendicularAngle))
			super.applyResult();
	}

	public void refreshAfterChange() {
		if (!(parent instanceof BasisElement || isPerpendicularAngle))
			super.refreshAfterChange();
	}

	public void setExtraArguments(Vector v) {
		// The first extra argument is the angle in degrees, the counterpart of addArguments.
		angle.assign((Complex) v.elementAt(0));
	}

	protected void addArguments(Vector v) {
		v.addElement(angle);
	}

	public void addConnectors(Vector se, PGElement exclude) {
		AbstractAlgorithm ia = new IncidenceAlgorithm();
		ia.setElements(new PGElement[] { input[1], output[0] });
		ia.createOutput();
		ia.updateResult();
		se.addElement(ia);
		// A second incidence is added only when a second output line exists.
		if (!(parent instanceof BasisElement || isPerpendicularAngle)) {
			ia = new IncidenceAlgorithm();
			ia.setElements(new PGElement[] { input[1], output[1] });
			ia.createOutput();
			ia.updateResult();
			se.addElement(ia);
		}
	}

	public String describe(Attribute x) {
		StringBuffer sb = new StringBuffer();
		sb.append(super.describe(x));
		sb.append(";");
		double a = angle.re;
		// Negative angles shift by 180 for display, so -30 shows as "150°".
		if (a < 0)
			a += 180;
		sb.append(angleFormat.format(a));
		sb.append("\u00b0");
		return sb.toString();
	}

	public int getCreationStage(ElementList es) {
		return 0;
	}
}
