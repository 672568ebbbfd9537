/*
 * Builds two dual conic matrices from the coefficients of two source curves and maps points
 * through them. updateCurves fills upperCurve and lowerCurve, so it must run after the source
 * curves change and before transform uses them. transform multiplies one copy of the point by each
 * matrix, combines the two results and scales two components. When the construction has a view
 * transform, it does this in view coordinates and maps the result back. Both paths write into
 * shared work vectors, and saveState and restoreState keep the matrices and both curves together
 * for undo.
 */
package de.telnetec.geometry;

import de.telnetec.math.ConicMatrix;
import de.telnetec.math.Vec;
import de.telnetec.ports.AlgorithmPort;
import de.telnetec.ports.ConvertedElement;
import de.telnetec.ports.ElementConverter;

public class CurveElement extends ElementBase {

	public ConicMatrix upperCurve = new ConicMatrix();
	public ConicMatrix lowerCurve = new ConicMatrix();

	public CurveElement(AlgorithmPort port) {
		super(port);
	}

	/**
	 * Each matrix takes 18 values, drawn from the real and imaginary parts of both curves'
	 * coefficients with some signs flipped. Both matrices are dualized after filling, so transform
	 * always works with the dual form.
	 */
	public void updateCurves() {
		upperCurve.set
		(
		 -firstCurve.re1, -firstCurve.im1, secondCurve.re1,
		 secondCurve.im1, -firstCurve.re4, -firstCurve.im4,
		 secondCurve.re1, secondCurve.im1, firstCurve.re1,
		 firstCurve.im1, secondCurve.re4, secondCurve.im4,
		 firstCurve.re0, firstCurve.im0, -secondCurve.re0,
		 -secondCurve.im0, firstCurve.re3, firstCurve.im3
		);
		lowerCurve.set
		(
		 -secondCurve.re1, -secondCurve.im1, -firstCurve.re1,
		 -firstCurve.im1, -secondCurve.re4, -secondCurve.im4,
		 -firstCurve.re1, -firstCurve.im1, secondCurve.re1,
		 secondCurve.im1, -firstCurve.re4, -firstCurve.im4,
		 secondCurve.re0, secondCurve.im0, firstCurve.re0,
		 firstCurve.im0, secondCurve.re3, secondCurve.im3
		);
		upperCurve.dualize();
		lowerCurve.dualize();
	}

	Vec transformed = new Vec(0.0, 0.0, 0.0);

	Vec workPoint = new Vec(0.0, 0.0, 0.0);
	Vec workOther = new Vec(0.0, 0.0, 0.0);

	/**
	 * Returns the shared transformed vector, which the next call to either transform path
	 * overwrites, so callers that keep the result must copy it. Only yIm and zRe are multiplied by
	 * scale.
	 */
	public Vec transformViaView(Vec p) {
		workPoint.assign(p);
		construction.getTransform().apply(workPoint);
		workOther.assign(workPoint);

		workPoint.multiply(upperCurve);
		workOther.multiply(lowerCurve);
		transformed.combine(workPoint, workOther);

		transformed.yIm *= scale;
		transformed.zRe *= scale;
		
		construction.getTransform().applyInverse(transformed);
		return transformed;
	}

	@Override
	public Vec transform(Vec p) {
		// only do this if we have a valid construction to work on
		if (construction != null && construction.getTransform() != null) {
			return transformViaView(p);
		}
		
		workPoint.assign(p);
		workOther.assign(p);
		workPoint.multiply(upperCurve);
		workOther.multiply(lowerCurve);
		transformed.combine(workPoint, workOther);
		transformed.yIm *= scale;
		transformed.zRe *= scale;

		return transformed;
	}

	@Override
	public boolean isDefined() {
		return firstCurve.status != 0 && secondCurve.status != 0;
	}

	@Override
	public void saveState(ComplexUndoSink s) {
		super.saveState(s);
		s.save(upperCurve);
		s.save(lowerCurve);
		s.save(firstCurve);
		s.save(secondCurve);
	}

	@Override
	public void restoreState(ComplexUndoSink s) {
		// Restores the same fields in the same order that saveState writes them, and the two lists
		// must stay matched.
		super.restoreState(s);
		s.restore(upperCurve);
		s.restore(lowerCurve);
		s.restore(firstCurve);
		s.restore(secondCurve);
	}

	@Override
	public ConvertedElement convert(ElementConverter converter) {
		return converter.convert(this);
	}

}
