/*
 * Builds a projective transform from a single selected element and passes it to an output element.
 * The element can be a line (pointCount 5), a point (6) or a Circle (7). acceptsSelection or
 * setElements choose the mode, and createOutput then makes the output element and binds the matrix
 * fields to its matrices. updateResult writes into those matrices, so the calls must run in that
 * order. In modes 5 and 6, updateResult builds two matched quadruples of vectors, turns each into
 * a matrix with projectPoints and multiplies the results; mode 7 instead fills two 2×2 blocks from
 * three random points on the conic.
 */
package de.telnetec.algorithms;

import de.telnetec.geometry.AbstractTransform;
import de.telnetec.geometry.Circle;
import de.telnetec.geometry.ElementList;
import de.telnetec.geometry.Elliptic;
import de.telnetec.geometry.Euclidean;
import de.telnetec.geometry.Hyperbolic;
import de.telnetec.geometry.LineElement;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PointElement;
import de.telnetec.geometry.TransformElement;
import de.telnetec.geometry.TwoMatrixElement;
import de.telnetec.math.Complex;
import de.telnetec.math.Matrix;
import de.telnetec.math.Vec;
import de.telnetec.ports.ViewPort;

import java.awt.Graphics;

public class TrReflection extends TrProjection {
	/**
	 * Output matrices of modes 5 and 6; createOutput replaces them with the TransformElement's own
	 * first and second matrices, so writes here change the output element directly.
	 */
	Matrix firstMatrix;
	Matrix secondMatrix;
	/**
	 * Mode 7 output matrices, bound by createOutput to the TwoMatrixElement's fourth and third
	 * matrices; computeMatrices fills their upper-left 2×2 block and zeroes the rest.
	 */
	Matrix fourthMatrix;
	Matrix thirdMatrix;

	/**
	 * Coordinates of the selected line (mode 5) or point (mode 6); setElements stores the
	 * element's own coordinates object, not a copy, so updateResult sees its current position.
	 */
	Vec lineVec;
	Vec pointVec;
	Vec tmpVecA = new Vec();
	Vec tmpVecB = new Vec();
	/**
	 * Conic matrix: in mode 7 it is the selected Circle's transform object itself, while in modes
	 * 5 and 6 updateResult overwrites it through geometry.circle on every call.
	 */
	Matrix two = new Matrix();

	Vec randomA = new Vec();
	Vec randomB = new Vec();
	Vec randomC = new Vec();
	Vec midPoint = new Vec();

	Vec conicPointA = new Vec();
	Vec conicPointB = new Vec();
	Vec conicPointC = new Vec();

	Complex ax = new Complex();
	Complex ayNeg = new Complex();
	Complex bx = new Complex();
	Complex byNeg = new Complex();
	Complex cx = new Complex();
	Complex cyNeg = new Complex();
	Complex ax2 = new Complex();
	Complex ay = new Complex();
	Complex bx2 = new Complex();
	Complex by = new Complex();
	Complex cx2 = new Complex();
	Complex cy = new Complex();
	Complex tmp1 = new Complex();
	Complex tmp2 = new Complex();
	Complex tmp3 = new Complex();
	Complex tmp4 = new Complex();
	Complex tmp5 = new Complex();
	Complex tmp6 = new Complex();
	Complex factorA1 = new Complex();
	Complex factorA2 = new Complex();
	Complex factorB1 = new Complex();
	Complex factorB2 = new Complex();
	Complex m00A = new Complex();
	Complex m00B = new Complex();
	Complex m01A = new Complex();
	Complex m01B = new Complex();
	Complex m10A = new Complex();
	Complex m10B = new Complex();
	Complex m11A = new Complex();
	Complex m11B = new Complex();
	Complex extra = new Complex();

	// Builds the two coefficient matrices of the output from three random points on the conic.
	private void computeMatrices() {
		// Three fresh random points on the conic are drawn per call, so the blocks built below
		// depend on which points are drawn.
		conicPointA.setRandomPointOn(two).normalizeMax();
		conicPointB.setRandomPointOn(two).normalizeMax();
		conicPointC.setRandomPointOn(two).normalizeMax();

		thirdMatrix.assign(Matrix.IDENTITY);

		// Each point's x and y parts become complex numbers; the ...Neg copies hold y negated and
		// the ...2 copies hold x with y unchanged, so each point supplies the pairs (x, -y) and
		// (x, y).
		ax.set(conicPointA.xr, conicPointA.xi);
		ayNeg.set(-conicPointA.yr, -conicPointA.yi);
		bx.set(conicPointB.xr, conicPointB.xi);
		byNeg.set(-conicPointB.yr, -conicPointB.yi);
		cx.set(conicPointC.xr, conicPointC.xi);
		cyNeg.set(-conicPointC.yr, -conicPointC.yi);

		ax2.set(conicPointA.xr, conicPointA.xi);
		ay.set(conicPointA.yr, conicPointA.yi);
		bx2.set(conicPointB.xr, conicPointB.xi);
		by.set(conicPointB.yr, conicPointB.yi);
		cx2.set(conicPointC.xr, conicPointC.xi);
		cy.set(conicPointC.yr, conicPointC.yi);

		// factorA is (B(x,-y) − C(x,-y)) times (A(x,y) − C(x,y)); factorB below is the same with
		// points A and B exchanged, so swapping A and B swaps the two factors.
		Complex.subtractPairs(bx, byNeg, cx, cyNeg, tmp1, tmp2);
		Complex.subtractPairs(ax2, ay, cx2, cy, tmp3, tmp4);
		Complex.multiplyPairs(tmp1, tmp2, tmp3, tmp4, factorA1, factorA2);

		Complex.subtractPairs(ax, ayNeg, cx, cyNeg, tmp1, tmp2);
		Complex.subtractPairs(bx2, by, cx2, cy, tmp3, tmp4);
		Complex.multiplyPairs(tmp1, tmp2, tmp3, tmp4, factorB1, factorB2);

		// m00 = B(x,-y)·factorB − A(x,-y)·factorA, m01 = A(x,-y)·B(x,y)·factorA −
		// B(x,-y)·A(x,y)·factorB, m10 = factorB − factorA and m11 = B(x,y)·factorA −
		// A(x,y)·factorB; each is a pair whose first part goes to fourthMatrix and second to
		// thirdMatrix.
		Complex.multiplyPairs(ax, ayNeg, factorA1, factorA2, tmp1, tmp2);
		Complex.multiplyPairs(bx, byNeg, factorB1, factorB2, tmp3, tmp4);
		Complex.subtractPairs(tmp3, tmp4, tmp1, tmp2, m00A, m00B);

		Complex.multiplyPairs(ax, ayNeg, bx2, by, tmp1, tmp2);
		Complex.multiplyPairs(tmp1, tmp2, factorA1, factorA2, tmp3, tmp4);
		Complex.multiplyPairs(bx, byNeg, ax2, ay, tmp1, tmp2);
		Complex.multiplyPairs(tmp1, tmp2, factorB1, factorB2, tmp5, tmp6);
		Complex.subtractPairs(tmp3, tmp4, tmp5, tmp6, m01A, m01B);

		Complex.subtractPairs(factorB1, factorB2, factorA1, factorA2, m10A, m10B);

		Complex.multiplyPairs(bx2, by, factorA1, factorA2, tmp1, tmp2);
		Complex.multiplyPairs(ax2, ay, factorB1, factorB2, tmp3, tmp4);
		Complex.subtractPairs(tmp1, tmp2, tmp3, tmp4, m11A, m11B);

		fourthMatrix.setEntries(m00A, m01A, Complex.ZERO, m10A, m11A, Complex.ZERO, Complex.ZERO, Complex.ZERO, Complex.ZERO);
		thirdMatrix.setEntries(m00B, m01B, Complex.ZERO, m10B, m11B, Complex.ZERO, Complex.ZERO, Complex.ZERO, Complex.ZERO);

		((TwoMatrixElement)elements[0]).updateMatrices();
		((TwoMatrixElement)elements[0]).setStyle(-1);

	}


	public void updateResult() {
		// Mode 7 skips the quadruple construction and projectPoints entirely.
		if (pointCount == 7) {
			computeMatrices();
			return;
		}
		// Two random points on the line come from cross products of lineVec with random vectors;
		// geometry.orthogonal gives a line through their normalized sum, which then cuts the conic
		// from geometry.circle(midPoint, pointB) to give pointC and lineC.
		if (pointCount == 5) {
			randomA.randomize();
			randomB.randomize();

			pointA.cross(lineVec, randomA).normalizeMax();
			pointB.cross(lineVec, randomB).normalizeMax();
			midPoint.assign(pointA).add(pointB).normalize();
			// The second quadruple is (pointA, pointB, lineC, pointC) against the first's (pointA,
			// pointB, pointC, lineC), so only its last two entries are exchanged.
			lineB.assign(pointB);
			lineA.assign(pointA);

			geometry.orthogonal(lineVec, midPoint, tmpVecA);
			geometry.circle(midPoint, pointB, two);
			two.normalize();
			two.intersect(tmpVecA, pointC, lineC);
			
			pointC.normalize();
			lineC.normalize();
			pointD.assign(lineC);
			lineD.assign(pointC);

		}

		// Two random lines through pointVec each cut the conic from geometry.circle(pointVec,
		// randomC), giving two pairs; the second quadruple holds each pair in swapped order.
		if (pointCount == 6) {
			randomA.randomize().crossWith(pointVec);
			randomB.randomize().crossWith(pointVec);
			randomC.randomize();
			geometry.circle(pointVec, randomC, this.two);


			this.two.intersect(randomA, pointA, lineA);
			this.two.intersect(randomB, pointC, lineC);
			
			pointA.normalize();
			lineA.normalize();
			pointC.normalize();
			lineC.normalize();
			pointB.assign(lineA);
			lineB.assign(pointA);
			pointD.assign(lineC);
			lineD.assign(pointC);

		}


		projectPoints(pointA, pointB, pointC, pointD, tmpA);
		projectPoints(lineA, lineB, lineC, lineD, tmpB);

		// tmpB is replaced in place by its adjoint, transposed, so it no longer holds the
		// projectPoints result after this line.
		tmpB.adjointOf(tmpB).transpose();

		firstMatrix.assign(tmpA);
		firstMatrix.normalize();
		firstMatrix.multiply(tmpB).normalize();

		// secondMatrix is recomputed as the normalized adjoint of firstMatrix on each call, so the
		// two output matrices stay paired.
		secondMatrix.adjointOf(firstMatrix).normalize();
		
	}



	/**
	 * The mode is chosen by the runtime type of selected[0]: LineElement gives 5, Circle gives 7
	 * and anything else gives 6. The array is cloned, so later changes to the caller's array are
	 * not seen. The eight vectors are reallocated on each call.
	 */
	public void setElements(PGElement[] selected) {
		if (selected[0] instanceof PointElement) {
			pointCount = 6;
		}
		if (selected[0] instanceof LineElement) {
			pointCount = 5;
		}
		
		if (selected[0] instanceof Circle) {
			pointCount = 7;
		}
		
		this.selected = selected.clone();

		if (this.selected[0] instanceof LineElement) {
			pointCount = 5;
		} else if (this.selected[0] instanceof Circle) {
			pointCount = 7;
		} else {
			pointCount = 6;
		}
		pointA = new Vec();
		pointB = new Vec();
		pointC = new Vec();
		pointD = new Vec();

		lineA = new Vec();
		lineB = new Vec();
		lineC = new Vec();
		lineD = new Vec();

		// A selected element that does not match the mode's cast throws ClassCastException, which
		// is printed, leaving lineVec, pointVec or two as before.
		try {
			if (pointCount == 5) {
				lineVec = ((LineElement)this.selected[0]).coordinates;
			}
			if (pointCount == 6) {
				pointVec = ((PointElement)this.selected[0]).coordinates;
			}
			if (pointCount == 7) {
				this.two = ((Circle)this.selected[0]).transform;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}


	public PGElement[] createOutput() {
		// The three flags are set only when the geometry is Euclidean, Hyperbolic or Elliptic
		// respectively; for a pointCount other than 5, 6 or 7 the previous elements array is
		// returned unchanged.
		if (pointCount == 6 || pointCount == 5) {
			elements = new PGElement[1];

			elements[0] = new TransformElement();
			
			firstMatrix = ((AbstractTransform)elements[0]).getFirstMatrix();
			secondMatrix = ((AbstractTransform)elements[0]).getSecondMatrix();

			elements[0].algorithm = this;
			((AbstractTransform)elements[0]).fixed2 = geometry instanceof Euclidean;
			((AbstractTransform)elements[0]).hidden2 = geometry instanceof Hyperbolic;
			((AbstractTransform)elements[0]).selected2 = geometry instanceof Elliptic;
		}

		if (pointCount == 7) {
			elements = new PGElement[1];

			elements[0] = new TwoMatrixElement();
			fourthMatrix = ((TwoMatrixElement)elements[0]).getFourthMatrix();
			thirdMatrix = ((TwoMatrixElement)elements[0]).getThirdMatrix();

			elements[0].algorithm = this;
			((AbstractTransform)elements[0]).preview = true;
		}
		return elements;
	}
	


	/**
	 * Relies on pointCount already being set, normally by acceptsSelection; mode 7 passes the
	 * first segment, which setElements then tests as a Circle.
	 */
	public void setFromSelection(ElementList el) {
		if (pointCount == 5) {
			setElements(new PGElement[] {el.getLine(0)});
		}
		if (pointCount == 6) {
			setElements(new PGElement[] {el.getPoint(0)});
		}
		if (pointCount == 7) {
			setElements(new PGElement[] {el.getSegment(0)});
		}
	}


	/**
	 * Accepts exactly one line, one point or one segment with no other element of these three
	 * kinds. For example, one line plus one point returns false and leaves pointCount as it was.
	 */
	public boolean acceptsSelection(ElementList el) {
		if (el.countLines() == 1 && el.countPoints() == 0 &&
				el.countSegments() == 0) {
			pointCount = 5;
			return true;

		} else if (el.countPoints() == 1 && el.countLines() == 0 &&
				el.countSegments() == 0) {
			pointCount = 6;
			return true;

		} else if (el.countPoints() == 0 &&
				el.countLines() == 0 &&
				el.countSegments() == 1) {
			pointCount = 7;
			return true;
		}
		return false;
	}


	/**
	 * Polygon vertex tables for the icons; the poly arrays have 11 entries and the tri arrays have
	 * 7, matching polyLength, triLength and triLength2. Each ...2, ...3 and ...4 array is its
	 * partner with every coordinate negated.
	 */
	static final int[] polyX1 = { 0, 0, 10, 10, 3, 3, 8, 8, 3, 3, 0 };
	static final int[] polyX2 = { 0, 0, -10, -10, -3, -3, -8, -8, -3, -3, 0 };
	static final int[] polyY1 = { 1, 15, 15, 12, 12, 9, 9, 6, 6, 1, 1 };
	static final int[] polyY2 = { -1, -15, -15, -12, -12, -9, -9, -6, -6, -1, -1 };

	static final int[] triX1 = { 0, 8, 8, 3, 3, 0, 0 };
	static final int[] triY1 = { 9, 9, 6, 6, 1, 1, 9 };

	static final int[] triX2 = { 0, 10, 10, 3, 3, 0, 0 };
	static final int[] triY2 = { 15, 15, 12, 12, 9, 9, 15 };

	static final int[] triX3 = { 0, -8, -8, -3, -3, 0, 0 };
	static final int[] triY3 = { -9, -9, -6, -6, -1, -1, -9 };

	static final int[] triX4 = { 0, -10, -10, -3, -3, 0, 0 };
	static final int[] triY4 = { -15, -15, -12, -12, -9, -9, -15 };

	int polyLength = 11;
	int triLength = 7;
	int triLength2 = 7;

	/**
	 * Each translate is undone right after its shapes are drawn, so the Graphics origin is back at
	 * its start before drawPointLines and drawLabel use absolute positions; the right shape uses
	 * the negated x arrays.
	 */
	public void drawSymbolLine(Graphics g, int x, int y, ViewPort representation) {
		g.setColor(representation.renderer.getColor(.5));
		g.translate(x + 8, y + 20);
		g.fillPolygon(triX1, triY3, triLength);
		g.fillPolygon(triX2, triY4, triLength2);
		g.translate(-x - 8, -y - 20);
		g.translate(x + 42, y + 20);
		g.fillPolygon(triX3, triY3, triLength);
		g.fillPolygon(triX4, triY4, triLength2);
		g.translate(-x - 42, -y - 20);

		g.setColor(representation.renderer.getBorderColor(.8));
		g.translate(x + 8, y + 20);
		g.drawPolygon(polyX1, polyY2, polyLength);
		g.translate(-x - 8, -y - 20);
		g.translate(x + 42, y + 20);
		g.drawPolygon(polyX2, polyY2, polyLength);
		g.translate(-x - 42, -y - 20);


		drawPointLines(x + 25, y + 4, selected[0], representation, g);

		drawLabel(x + 8, y + 23, selected[0], representation, g);
	}


	/**
	 * Same layout as drawSymbolLine, but the right shape sits at y+4 and uses the positive-y
	 * arrays; selected[0] must be a PointElement for the marker cast.
	 */
	public void drawSymbolPoint(Graphics g, int x, int y, ViewPort representation) {
		g.setColor(representation.renderer.getColor(.5));
		g.translate(x + 6, y + 20);
		g.fillPolygon(triX1, triY3, triLength);
		g.fillPolygon(triX2, triY4, triLength2);
		g.translate(-x - 6, -y - 20);
		g.translate(x + 44, y + 4);
		g.fillPolygon(triX3, triY1, triLength);
		g.fillPolygon(triX4, triY2, triLength2);
		g.translate(-x - 44, -y - 4);

		g.setColor(representation.renderer.getBorderColor(.8));
		g.translate(x + 6, y + 20);
		g.drawPolygon(polyX1, polyY2, polyLength);
		g.translate(-x - 6, -y - 20);
		g.translate(x + 44, y + 4);
		g.drawPolygon(polyX2, polyY1, polyLength);
		g.translate(-x - 44, -y - 4);


		drawCircleMarker(x + 25, y + 12, (PointElement)selected[0], representation, g, 4);
		drawLabel(x + 8, y + 23, selected[0], representation, g);
	}

	/**
	 * Modes 5 and 7 share the line icon and mode 6 draws the point icon, while any other
	 * pointCount draws nothing.
	 */
	public void paint2(Graphics g, int x, int y, ViewPort representation) {
		if (pointCount == 5 || pointCount == 7) {
			drawSymbolLine(g, x, y, representation);
		}
		if (pointCount == 6) {
			drawSymbolPoint(g, x, y, representation);
		}
	}

	public void paint(Graphics g, int x, int y, ViewPort representation) {
		paint2(g, x, y, representation);
	}
}
