/*
 * Defines a line through one input point with a direction held in lineVec. updateResult writes the
 * line into the LineElement output from lineVec and the point, passing through owner's transform
 * when owner is set. The interactive methods share tmpStart, tmpEnd, tmpDir and decided: applyTo
 * records a position and clears decided, finish derives tmpStart and tmpEnd from them, and
 * setPosition or commit then update lineVec. describe and evaluate report the direction as an
 * angle.
 */
package de.telnetec.algorithms;

import de.telnetec.geometry.Attribute;
import de.telnetec.geometry.ElementList;
import de.telnetec.geometry.LineElement;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.geometry.Painter;
import de.telnetec.geometry.TypedElement;
import de.telnetec.inspector.AngleAttribute;
import de.telnetec.inspector.AttributeException;
import de.telnetec.inspector.SlopeAttribute;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;
import de.telnetec.ports.PortPolicy;

import java.text.DecimalFormat;
import java.util.Vector;

public class Through extends AbstractAlgorithm implements SemiMultiAddable, Stoppable {

	public static final DecimalFormat FORMAT = new DecimalFormat("##0.##");
	static Class joinClass;

	LineElement lineElement;
	public PGPoint pointElement;
	/**
	 * Shared by applyTo, finish, setPosition and commit; finish reads tmpDir and decided as left
	 * by the last applyTo or decide.
	 */
	private Vec tmpStart=new Vec(),tmpEnd=new Vec(),tmpDir=new Vec();
	boolean decided;
	private Vec lineVec=new Vec();

	Vec scratch = new Vec();

	protected static Vector inspectors = new Vector();
	public static final de.telnetec.inspector.Attribute ANGLE_ATTRIBUTE = new AngleAttribute(0, 0, 1, 110, "angle",
			"if (abs(tmpval-round(tmpval)) < 0.001, tmpval = tmpval\u00b0);");
	public static final de.telnetec.inspector.Attribute SLOPE_ATTRIBUTE = new SlopeAttribute(0, 0, 2, 111, "slope");
	static {
		// Only the angle attribute is added, so getChildren lists it alone even though evaluate
		// also answers id 111.
		inspectors.add(ANGLE_ATTRIBUTE);
	}
	public Vector getChildren() { return inspectors; }

	public Object evaluate(de.telnetec.inspector.Attribute atti, Attribute att) throws AttributeException {
		// Ids 110 and 111 match the angle and slope attributes; any other id throws
		// AttributeException.
		switch (atti.getId()) {
			case 110: /* angle */
				return this.output[0].getAngleText(12);
			case 111: /* slope */
				return this.output[0].formatValue(7);
			default:
				throw new AttributeException(this, atti, null);
		}
	}

	public void updateResult() {
		if (owner == null) {
			// Without owner, lineData is the difference of lineVec and the point position; with
			// owner the point is transformed in scratch first and owner.apply maps the result.
			lineElement.lineData.setDifference(lineVec,pointElement.position).setFlags(pointElement.position.flags);
		} else {
			scratch.set(pointElement.position);
			owner.transformPoint(scratch);
			lineElement.lineData.setDifference(lineVec,scratch);
			owner.apply(lineElement.lineData).setFlags(pointElement.position.flags);
		}
	}

	public void setPosition(Complex pos) {
		lineVec.compute(tmpStart,tmpEnd,pos);
		lineVec.subtract(Vec.ZERO).normalize();
	}

	public void commit() {
		lineVec.set(tmpEnd);
		lineVec.subtract(Vec.ZERO).normalize();
	}

	public void applyTo(PGElement b,Vec pos) {
		if (owner==null)
			tmpDir.set(pos);
		else {
			tmpDir.set(pos);
			owner.transformPoint(tmpDir);
		}
		decided = false;
	}

	public void finish() {
		if (owner==null) {
			tmpStart.set(lineElement.lineData).normalize();
		}
		else {
			tmpStart.set(lineElement.lineData);

			owner.transformPoint(tmpStart).normalize();

		}

		if (decided) {
			// decide switches finish from following tmpDir to a short vector along the current
			// line: tmpStart scaled by 0.02.
			tmpEnd.set(tmpStart).scale(0.02);
		} else {
			if (owner==null)
				tmpEnd.setDifference(pointElement.position,tmpDir).normalize();
			else {
				scratch.set(pointElement.position);
				owner.transformPoint(scratch);
				tmpEnd.setDifference(scratch,tmpDir).normalize();
			}
		}
	}

	public void decide() { decided = true; }
	public void addToGraph(TypedElement gr,Painter gra) {
		super.addToGraph(gr,gra);
		// lineVec is registered with both the graph and the painter beyond what super adds;
		// removeFromGraph removes it from both.
		gr.addVector(lineVec);
		gra.addVector(lineVec);
	}

	public void removeFromGraph(TypedElement gr,Painter gra) {
		super.removeFromGraph(gr,gra);
		gr.removeVector(lineVec);
		gra.removeVector(lineVec);
	}

	public PGElement[] createOutput() {
		output = new PGElement[1];

		output[0] = new LineElement();
		lineElement = (LineElement)output[0];

		output[0].algorithm = this;

		return output;
	}

	public void setElements(PGElement[] in) {
		super.setElements(in);
		try {
			// A non-point input makes the cast fail; the exception is only printed and
			// pointElement keeps its previous value.
			pointElement = (PGPoint)input[0];
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Join is loaded by name once and cached in the static field; a missing class surfaces as
	 * NoClassDefFoundError.
	 */
	public Class associate() { return joinClass == null ? (joinClass = Through.loadClass("de.telnetec.algorithms.Join")) : joinClass; }

        public void initFromArgs(ElementList v) {
                setElements(new PGElement[] { v.getPoint(0) });
        }


        public boolean isValidInput(ElementList v) {
                return v.countPoints() == 1;
        }

	public int getInputCount(ElementList v) {
		return 0;
	}
	public int getVariant() { return 0; }
	public PortPolicy getPortSpec() {
		return PointAlgorithmFactory.getInstance();
	}

	public int getExtraArgumentCount() { return 1; }
	/**
	 * The single extra argument is lineVec: it is read from index 0 here and appended by
	 * addArguments.
	 */
	public void setExtraArguments(Vector v) { lineVec.set((Vec)v.elementAt(0)); }
	protected void addArguments(Vector v) {
		v.addElement(lineVec);
	}

	public void addConnectors(Vector v,PGElement lineElement) {
		// The incidence between the input point and the output line is built and computed before
		// being added to v.
		AbstractAlgorithm inc = new IncidenceAlgorithm();
		inc.setElements(new PGElement[] { input[0], output[0] });
		inc.createOutput();
		inc.updateResult();
		v.addElement(inc);
	}

	public String describe(Attribute att) {
		StringBuffer buf = new StringBuffer();
		buf.append(super.describe(att));
		buf.append(";");
		// Angle in degrees with the sign flipped, folded into [0, 180): lineVec (1, 1) gives -45,
		// shifted to 135, while (1, -1) gives 45. FORMAT keeps at most two decimals, so 33.333
		// prints as 33.33.
		double value = -Math.atan2(lineVec.y, lineVec.x)*180/Math.PI;
		if (value < 0) value += 180;
		buf.append(FORMAT.format(value));
		buf.append('\u00b0');
		return buf.toString();
	}

	public boolean accepts(Constructible alg) {
		// Another Through built on the same input point is accepted.
		return alg instanceof Through && alg.getInputElements()[0] == input[0];
	}

	static Class loadClass(String cName) {
		try { return Class.forName(cName); }
		catch(ClassNotFoundException e) { throw new NoClassDefFoundError(e.getMessage()); }
	}
}
