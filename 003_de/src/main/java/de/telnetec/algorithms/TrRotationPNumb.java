/*
 * Builds the matrix of a rotation about a point by an angle taken from a number, for whichever
 * geometry the algorithm runs in. setParents links center and angle to the parent point's
 * coordinates and the number's value. createElements makes one TransformElement whose matrix and
 * inverse become transform and inverseTransform, so it must run before recalculate. recalculate
 * wraps a plain rotation rotationU between an isometry partialS and its inverse resultT, chosen by
 * geometry class, and writes the product and its adjoint. isApplicable caches a number from the
 * selection, and buildElements then uses it as the second parent.
 */
package de.telnetec.algorithms;

import cinderella.files.Fonts;

import de.telnetec.geometry.ConicElement;
import de.telnetec.geometry.ConstructionElement2;
import de.telnetec.geometry.Elliptic;
import de.telnetec.geometry.ElementList;
import de.telnetec.geometry.Euclidean;
import de.telnetec.geometry.Hyperbolic;
import de.telnetec.geometry.MatrixElement;
import de.telnetec.geometry.NumberElement;
import de.telnetec.geometry.NumberLabelElement;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.Spherical;
import de.telnetec.geometry.TransformElement;
import de.telnetec.math.Complex;
import de.telnetec.math.Matrix;
import de.telnetec.math.Vec;
import de.telnetec.ports.ConstructionPort;
import de.telnetec.ports.PortView;

import java.awt.Font;
import java.awt.Graphics;

public class TrRotationPNumb extends AbstractAlgorithm implements Definable, Parametric, Constructable {

	Matrix transform;
	Matrix inverseTransform;
	Vec center;
	Complex angle;

	Complex unitRotation = new Complex();
	Complex negatedRotation = new Complex();
	Complex rotationConjugate = new Complex();
	Vec pivot = new Vec(0, 0, 0);
	Vec axisX = new Vec(0, 0, 0);
	Vec axisY = new Vec(0, 0, 0);
	Vec pointK = new Vec(0, 0, 0);
	Vec pointL = new Vec(0, 0, 0);
	Vec pointM = new Vec(0, 0, 0);
	Vec pointN = new Vec(0, 0, 0);
	Vec pointO = new Vec(0, 0, 0);
	Vec pointP = new Vec(0, 0, 0);
	Matrix projectionR = new Matrix();
	Matrix partialS = new Matrix();
	Matrix resultT = new Matrix();
	Matrix rotationU = new Matrix();

	Complex unitComplex = Complex.ONE;

	Complex zeroComplex = Complex.ZERO;
	private Vec scratchVec = new Vec(0, 0, 0);
	private Matrix scratchMatrix = new Matrix();
	Matrix halfMatrixX = new Matrix();
	Matrix halfMatrixY = new Matrix();
	Complex scratchComplex = new Complex();
	Complex scratchComplex2 = new Complex();
	Vec scratchVec2 = new Vec(0, 0, 0);

	/**
	 * Number found by the last isApplicable call; when it is null, buildElements takes the
	 * selection's first number instead.
	 */
	NumberElement cachedParent;

	/**
	 * Four-point construction: the adjoint of the column matrix of point, direction and origin is
	 * its inverse up to scale, so multiplying target by it gives target's coefficients in that
	 * basis; the adjoint of their diagonal is proportional to its inverse, and the product is
	 * normalized because adjoints fix a matrix only up to a factor.
	 */
	protected void buildRotationMatrix(Vec point, Vec direction,
			Vec origin, Vec target, Matrix result) {

		scratchMatrix.setColumns(point, direction, origin);
		result.adjoint(scratchMatrix);
		scratchVec.assign(target).multiply(result);
		scratchMatrix.setDiagonal(scratchVec);
		scratchMatrix.adjoint(scratchMatrix);
		result.multiply(scratchMatrix);
		result.normalize();
	}

	public void recalculate() {

		unitRotation.setRotation(angle);

		rotationConjugate.setConjugateRotation(angle);
		negatedRotation.assign(unitRotation).multiply(-1);
		// The rotation values fill the first two rows and columns; the zero entries and the final
		// one leave the third coordinate unchanged.
		rotationU.set(rotationConjugate, negatedRotation, zeroComplex,
				unitRotation, rotationConjugate, zeroComplex, zeroComplex,
				zeroComplex, unitComplex);

		if (geometry.getClass() == Euclidean.class) {
			// partialS ... Euclidean isometry moving the origin to center
			axisX.assign(Vec.UNIT_X).scale(center.zr, center.zi);
			axisY.assign(Vec.UNIT_Y).scale(center.zr, center.zi);
			partialS.setColumns(axisX, axisY, center).transpose();
			// pivot ... the reflection of center through the origin
			pivot.set(-center.xr, -center.xi, -center.yr, -center.yi,
					center.zr, center.zi);
			axisX.assign(Vec.UNIT_X).scale(pivot.zr, pivot.zi);
			axisY.assign(Vec.UNIT_Y).scale(pivot.zr, pivot.zi);
			// resultT ... Euclidean isometry moving center back to the origin
			resultT.setColumns(axisX, axisY, pivot).transpose();
		} else if (geometry.getClass() == Spherical.class) {
			// Works on scratchVec, a copy of center, so the parent's coordinates are not the ones
			// handed to project; the result is then combined with the sphere's orientation.
			scratchVec.assign(center);
			sphere.project(scratchVec);
			axisX.assign(Vec.UNIT_X).scale(scratchVec.zr, scratchVec.zi);
			axisY.assign(Vec.UNIT_Y).scale(scratchVec.zr, scratchVec.zi);
			partialS.setColumns(axisX, axisY, scratchVec).transpose();
			partialS.multiply(sphere.orientation);
			// resultT ... inverse of partialS
			resultT.adjoint(partialS).transpose().normalize();
		} else {
			// The cross product of two homogeneous points gives the line through center and the
			// UNIT_Z point.
			pivot.cross(center, Vec.UNIT_Z);

			// The two perpendiculars and the line pivot each meet the conic of the metric matrix
			// in two points (K,L; M,N; O,P), and the same pair O,P closes both four-point
			// constructions.
			geometry.perpendicular(pivot, Vec.UNIT_Z, axisX);
			geometry.perpendicular(pivot, center, axisY);
			projectionR.assign(geometry.getMetricMatrix());
			projectionR.intersectLine(axisX, pointK, pointL);
			projectionR.intersectLine(axisY, pointM, pointN);
			projectionR.intersectLine(pivot, pointO, pointP);
			buildRotationMatrix(pointK, pointL, pointO, pointP, halfMatrixX);
			buildRotationMatrix(pointM, pointN, pointO, pointP, halfMatrixY);
			// Replacing halfMatrixY by the transpose of its adjoint makes it a scaled inverse
			// transpose before it is multiplied onto halfMatrixX.
			halfMatrixY.adjoint(halfMatrixY).transpose();
			partialS.assign(halfMatrixX);
			partialS.normalize();
			partialS.multiply(halfMatrixY).normalize();
			// resultT ... inverse of partialS
			resultT.adjoint(partialS).transpose().normalize();
		}

		// rotation by angle conjugated with the isometries of this geometry
		transform.assign(resultT).multiply(rotationU).multiply(partialS);
		// Normalizing strips the scale that the adjoints and products build up; the adjoint
		// inverse is correct only up to scale, which homogeneous coordinates ignore.
		transform.normalize();
		inverseTransform.adjoint(transform).normalize();
	}

	@Override
	public void setParents(PGElement[] p) {
		// parents[0] must be a ConstructionElement2 and parents[1] a NumberElement, or the casts
		// throw. center and angle hold references to the parents' objects, so later recalculate
		// calls see their current values.
		parents = p.clone();
		center = ((ConstructionElement2) parents[0]).coordinates;
		angle = ((NumberElement) parents[1]).value;
	}

	public PGElement[] createElements(ConstructionPort p) {
		elements = new PGElement[] { new TransformElement(p) };
		transform = ((MatrixElement) elements[0]).getMatrix();
		inverseTransform = ((MatrixElement) elements[0]).getInverseMatrix();
		((MatrixElement) elements[0]).euclidean = (geometry instanceof ConicElement && ((ConicElement) geometry)
				.isEuclidean());
		((MatrixElement) elements[0]).hyperbolic = geometry instanceof Hyperbolic;
		((MatrixElement) elements[0]).elliptic = geometry instanceof Elliptic;
		elements[0].algorithm = this;

		return elements;
	}

	/**
	 * Codes by counts of points and numbers: one point and no number gives 1, two or more points
	 * give 3, and combinations not listed, such as one point with one number, fall through to 0.
	 */
	public int getType(ElementList s) {
		if (s.pointCount() == 0 && s.numberCount() == 0)
			return 0;
		if (s.pointCount() == 1 && s.numberCount() == 0)
			return 1;
		if (s.pointCount() == 0 && s.numberCount() == 1)
			return 2;
		if (s.pointCount() > 1)
			return 3;
		if (s.numberCount() > 1)
			return 4;
		return 0;
	}

	public void buildElements(ElementList s) {
		// Relies on isApplicable having run on the same selection, since that is where
		// cachedParent is set.
		if (cachedParent == null)
			setParents(new PGElement[] { s.point(0), s.number(0) });
		else
			setParents(new PGElement[] { s.point(0), cachedParent });
	}

	public boolean isApplicable(ElementList s) {
		// Cleared first so that a number cached for an earlier selection never becomes this
		// rotation's angle.
		cachedParent = null;

		if (s.pointCount() == 1) {
			cachedParent = s.findNumber();
			if (cachedParent != null)
				return true;
		}

		// Without a found number, the selection must be exactly one point and one value.
		if (!(s.pointCount() == 1 && s.valueCount() == 1))
			return false;
		return true;
	}

	/**
	 * Fills a disc whose radius is the point size capped at 5, outlines it with an alpha of at
	 * least .1, writes the name below and ROT to the right, then restores the caller's font.
	 */
	private void drawPointMarker(int x, int y,
			ConstructionElement2 cie, PortView v, Graphics g) {
		Font f = g.getFont();
		final int gwidth = cie.appearance.size > 5 ? 5 : cie.appearance.size;
		g.setColor(cie.getColor());
		g.fillOval(x - gwidth, y - gwidth, 2 * gwidth, 2 * gwidth);
		g.setColor(v.colors.getOutlineColor(Math.max(cie.appearance.getAlpha(), .1)));
		g.drawOval(x - gwidth, y - gwidth, 2 * gwidth, 2 * gwidth);
		g.setFont(Fonts.labelFont);
		g.setColor(v.colors.getForeground());
		g.drawString(cie.name, x - 6, y + 14);
		g.setFont(Fonts.iconFont);
		g.setColor(v.colors.getShadedForeground(.8));
		g.drawString("ROT", x + 10, y + 4);
		g.setFont(f);
	}

	/**
	 * The sign is passed to valueLabel; drawIcon passes 1 and drawReverseIcon passes -1.
	 */
	private void drawNumberLabel(int x, int y, NumberElement ie,
			PortView v, Graphics g, int sign) {
		Font f = g.getFont(); // save font
		g.setFont(Fonts.labelFont);
		g.setColor(v.colors.getForeground());
		g.drawString(ie.valueLabel(sign), x - 6, y + 14);
		g.setFont(f);
	}

	public void drawIcon(Graphics g, int x, int y, PortView v) {
		g.setColor(v.colors.getShadedForeground(.8));
		drawPointMarker(x + 8, y + 10, (ConstructionElement2) parents[0], v,
				g);
		// The angle label is drawn only when the number parent is a NumberLabelElement.
		if (parents[1] instanceof NumberLabelElement)
			drawNumberLabel(x + 20, y + 10, (NumberLabelElement) parents[1],
					v, g, 1);
	}

	public void drawReverseIcon(Graphics g, int x, int y, PortView v) {
		g.setColor(v.colors.getShadedForeground(.8));
		drawPointMarker(x + 8, y + 10, (ConstructionElement2) parents[0], v,
				g);
		if (parents[1] instanceof NumberLabelElement)
			drawNumberLabel(x + 20, y + 10, (NumberLabelElement) parents[1],
					v, g, -1);
	}
}
