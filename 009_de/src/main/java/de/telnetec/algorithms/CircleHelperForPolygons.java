/*
 * Produces a circle centred on the first of two points, sized from the distance or measure to the
 * second and scaled by the side count held in factor.re. setElements binds v1 and v2 to the
 * points' coordinates, createOutput links result to a Circle's transform, and updateResult picks a
 * formula by geometry model. factor is set through setFactor, setRealFactor or setExtraArguments.
 */
package de.telnetec.algorithms;

import de.telnetec.geometry.Circle;
import de.telnetec.geometry.ConstructionContext;
import de.telnetec.geometry.ElementList;
import de.telnetec.geometry.GeometryModel;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PointElement;
import de.telnetec.inspector.Attribute;
import de.telnetec.math.Complex;
import de.telnetec.math.Conic;
import de.telnetec.math.Vec;

import java.util.Vector;

/**
 *  Helper for a regular polygon, produces a Circle on request
 */
public class CircleHelperForPolygons extends ParameterizableAlgorithm implements Definable {

	Circle element;
	PointElement p1, p2;
	Conic result;

	Vec v1, v2;

	private Complex helperPoint = new Complex();
	private Complex tmpPoint = new Complex();
	private Complex tmpCopy = new Complex();

	private Complex factor = new Complex();

	public Attribute getParameterAttribute() {
		// Always throws; this class offers no parameter attribute.
		throw new UnsupportedOperationException("Wrong use of Parameterizable detected.");
	}

	public String getDefaultParameterValue() {
		return "2";
	}

	public void setFactor(Complex f) {
		factor.assign(f);
	}

	public void setRealFactor(double f) {
		// Changes only the real part and leaves the imaginary part as it was; updateResult reads
		// only the real part.
		factor.re = f;
	}

	/**
	* this will execute the algorithm and update the result object
	*/
	public void updateResult() {
		if (geometry == GeometryModel.hyperbolic
			|| geometry == GeometryModel.elliptic) {

			// In the non-Euclidean branch the step h/√(h²+1) keeps the value inside (-1, 1); for
			// example h = 0.75 gives 0.75/1.25 = 0.6, which is squared to 0.36 before
			// makeCircleFromMeasure.
			geometry.measure(v1, v2, helperPoint);
			helperPoint.sqrt();
			tmpCopy.assign(helperPoint).complement();
			// factor.re is used as n in 1/sin(π/n); n = 0 makes π/n infinite and the sine NaN.
			helperPoint.divide(tmpCopy).multiply(1/Math.sin(Math.PI/factor.re));
			helperPoint.multiply(0.5);
			tmpPoint.assign(helperPoint).multiply(helperPoint).add(1).sqrt();
			helperPoint.divide(tmpPoint);
			helperPoint.multiply(helperPoint);
			geometry.makeCircleFromMeasure(v1, helperPoint, result);
		} else {
			geometry.distance(v1, v2, helperPoint);
			// Applying the factor twice scales by 1/sin²(π/n). For n = 6, sin(π/6) = 0.5, so the
			// value is multiplied by 4. For n = 2, the value getDefaultParameterValue returns, it
			// is unchanged.
			helperPoint.multiply(1.0/Math.sin(Math.PI/factor.re));
			helperPoint.multiply(1.0/Math.sin(Math.PI/factor.re));
			geometry.makeCircle(v1, helperPoint, result);
		}
		result.setStatus(v1.status);
	}

	public void setElements(PGElement[] input) {
		super.setElements(input);
		try {
			p1 = (PointElement) this.input[0];
			p2 = (PointElement) this.input[1];
		} catch (Exception e) {
			e.printStackTrace();
		}
		v1 = p1.coordinates;
		v2 = p2.coordinates;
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

	public void initFromSelection(ElementList sel) {
		setElements(
			new PGElement[] {
				sel.getPoint(0),
				sel.getPoint(1)});
	}

	public boolean matchesSelection(ElementList sel) {
		return sel.countPoints() == 2;
	}

	public int getExtraArgumentCount() {
		return 1;
	}

	public void setExtraArguments(Vector v) {
		factor.assign((Complex) v.elementAt(0));
	}

	protected void addArguments(Vector v) {
		v.addElement(factor);
	}

	public String describe(ConstructionContext ctx) {
		StringBuffer sb = new StringBuffer();
		sb.append(super.describe(ctx));
		sb.append(";");
		sb.append(factor.format());
		return sb.toString();
	}

	public int getSelectionStage(ElementList ges) {
		return 0;
	}

}
