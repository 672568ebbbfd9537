/*
 * Builds the Euclidean translation that carries one point to another as a homogeneous matrix.
 * setParents stores references to both points' coordinates. createElements makes the
 * TransformElement whose matrix and inverse recalculate fills. isApplicable accepts only a
 * selection of exactly two points.
 */
package de.telnetec.algorithms;

import cinderella.files.Fonts;

import de.telnetec.geometry.ConstructionElement2;
import de.telnetec.geometry.ElementList;
import de.telnetec.geometry.MatrixElement;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.TransformElement;
import de.telnetec.math.Matrix;
import de.telnetec.math.Vec;
import de.telnetec.ports.ConstructionPort;
import de.telnetec.ports.PortView;

import java.awt.Font;
import java.awt.Graphics;

public class TrTranslationPP extends AbstractAlgorithm implements Definable,
		Parametric, Constructable {

	Matrix transform;
	Matrix inverseTransform;

	Vec startPoint, endPoint, offset = new Vec(0, 0, 0),
			translation = new Vec(0, 0, 0);

	Matrix tmpMatrix = new Matrix();

	public void recalculate() {
		// Each point is scaled by the other's z, so their difference needs no division. Example:
		// start (1,2,1) and end (4,6,1) give offset (1,2,1) and translation (3,4,0); the z terms
		// cancel.
		offset.assign(startPoint).scale(endPoint.zr, endPoint.zi);

		translation.assign(endPoint).scale(startPoint.zr, startPoint.zi).subtract(offset);

		// The diagonal gets the same product of the two z values. In the example the matrix is the
		// identity with (3,4,0) added to its third column, making it (3,4,1), before normalizing
		// and transposing.
		transform.assign(Matrix.IDENTITY).scale(endPoint.zr, endPoint.zi)
				.scale(startPoint.zr, startPoint.zi);
		tmpMatrix.setColumns(Vec.ZERO, Vec.ZERO, translation);
		transform.add(tmpMatrix).normalize().transpose();

		// The adjoint gives the inverse only up to scale, so it is normalized too.
		inverseTransform.adjoint(transform).normalize();
	}

	@Override
	public void setParents(PGElement[] p) {
		parents = p.clone();
		// A parent that is not a ConstructionElement2 only prints a stack trace; the point fields
		// from the failing one onward keep their previous values.
		try {
			startPoint = ((ConstructionElement2) parents[0]).coordinates;
			endPoint = ((ConstructionElement2) parents[1]).coordinates;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public PGElement[] createElements(ConstructionPort p) {
		PGElement e = new TransformElement(p);
		elements = new PGElement[] { e };
		transform = ((MatrixElement) elements[0]).getMatrix();
		inverseTransform = ((MatrixElement) elements[0]).getInverseMatrix();
		elements[0].algorithm = this;
		((MatrixElement) elements[0]).euclidean = true;

		return elements;
	}

	/**
	 * Zero points give 1, one point gives 2, and two or more give 0.
	 */
	public int getType(ElementList s) {
		if (s.pointCount() < 2)
			return s.pointCount() + 1;
		return 0;
	}

	public void buildElements(ElementList s) {
		setParents(new PGElement[] { s.point(0), s.point(1) });
	}

	public boolean isApplicable(ElementList s) {
		return s.pointCount() == 2;
	}

	/**
	 * Same marker as the rotation's, without the ROT tag.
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
		g.setFont(f);
	}

	public void drawIcon(Graphics g, int x, int y, PortView v) {
		g.setColor(v.colors.getShadedForeground(.8));

		// A three-line shaft with its head at x+33 points from the first point's marker at x+8
		// toward the second at x+42.
		g.drawLine(x + 17, y + 10, x + 33, y + 10);
		g.drawLine(x + 17, y + 11, x + 32, y + 11);
		g.drawLine(x + 17, y + 9, x + 32, y + 9);
		g.drawLine(x + 27, y + 6, x + 33, y + 10);
		g.drawLine(x + 27, y + 14, x + 33, y + 10);
		g.drawLine(x + 27, y + 7, x + 33, y + 10);
		g.drawLine(x + 27, y + 13, x + 33, y + 10);
		g.drawLine(x + 27, y + 8, x + 33, y + 10);
		g.drawLine(x + 27, y + 12, x + 33, y + 10);

		drawPointMarker(x + 8, y + 10, (ConstructionElement2) parents[0], v, g);
		drawPointMarker(x + 42, y + 10, (ConstructionElement2) parents[1], v, g);
	}

	public void drawReverseIcon(Graphics g, int x, int y, PortView v) {
		g.setColor(v.colors.getShadedForeground(.8));

		// Mirror of drawIcon: the head sits at x+17, so the arrow points back at the first point.
		g.drawLine(x + 17, y + 10, x + 33, y + 10);
		g.drawLine(x + 18, y + 11, x + 33, y + 11);
		g.drawLine(x + 18, y + 9, x + 33, y + 9);
		g.drawLine(x + 23, y + 6, x + 17, y + 10);
		g.drawLine(x + 23, y + 14, x + 17, y + 10);
		g.drawLine(x + 23, y + 7, x + 17, y + 10);
		g.drawLine(x + 23, y + 13, x + 17, y + 10);
		g.drawLine(x + 23, y + 8, x + 17, y + 10);
		g.drawLine(x + 23, y + 12, x + 17, y + 10);

		drawPointMarker(x + 8, y + 10, (ConstructionElement2) parents[0], v, g);
		drawPointMarker(x + 42, y + 10, (ConstructionElement2) parents[1], v, g);
	}
}
