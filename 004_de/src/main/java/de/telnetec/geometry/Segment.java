/*
 * Line element bounded by two endpoint vectors, keeping a normalized homogeneous line through them
 * in `line`. Only updateLine rewrites `line`, so isCrossing, addLineTo and drawAtParameter work
 * with the line as it stood at the last updateLine call. The endpoints are exposed to formulas as
 * "begin"/"a" and "end"/"b", and the output and formatted writers add the arrow or decoration
 * after the superclass output. Scratch vectors and complexes are reused on each call instead of
 * being allocated.
 */
package de.telnetec.geometry;

import app.export.AttributeCollector;
import app.export.ObjectWriter;

import de.telnetec.geometry.formula.FormulaNode;
import de.telnetec.math.Complex;
import de.telnetec.math.Point2D2;
import de.telnetec.math.Vec;
import de.telnetec.ports.CindyController;
import de.telnetec.ports.Decoration;
import de.telnetec.ports.DrawableElement;
import de.telnetec.ports.Port;
import de.telnetec.ports.PortFactory;

import java.io.PrintWriter;
import java.util.Vector;

public final class Segment extends Line2 {

	public Vec startPoint, endPoint;

	public Vec line = new Vec(0.0, 0.0, 1.0);

	private Vec lineTmp = new Vec(0.0, 0.0, 0.0);
	private Vec startTmp = new Vec(0.0, 0.0, 0.0);
	private Vec endTmp = new Vec(0.0, 0.0, 0.0);

	/**
	 * Static, so one scratch point is shared by every Segment, and each drawAtParameter call
	 * overwrites it.
	 */
	private static Vec tmpPoint = new Vec(0.0, 0.0, 0.0);

	public boolean selected = false;

	private Vec tmpVec = new Vec(0.0, 0.0, 0.0);
	private Complex distanceSum = new Complex();
	private Complex tmpComplex = new Complex();

	@Override
	public final Vector collectDependents() {
		// Built once from the superclass result, with excludedElement removed; it is reused as
		// long as cachedDependents is non-null.
		if (cachedDependents == null) {
			cachedDependents = super.collectDependents();
			cachedDependents.remove(excludedElement);
		}
		return cachedDependents;
	}

	public Segment(CindyController port) {
		super(port);
		decoration = new Decoration(this, 0, 0, 0, 0);
	}
	
	@Override
	public final int getPropertyIndex(String name) {
		// The indices 39 and 40 are resolved by fillProperty to the first and second entries of
		// getEndpoints.
		if (name.equals("begin") || name.equals("a"))
			return 39;
		if (name.equals("end") || name.equals("b"))
			return 40;
		return super.getPropertyIndex(name);
	}

	@Override
	public final void fillProperty(int index, FormulaNode node) {
		switch (index) {
		case 39:
			node.result = getEndpoints()[0];
			return;
		case 40:
			node.result = getEndpoints()[1];
			return;
		default:
			super.fillProperty(index, node);
			return;
		}
	}

	@Override
	public final Vec getStart() {
		return startPoint;
	}

	@Override
	public final Vec getEnd() {
		return endPoint;
	}

	public final void updateLine() {
		// The join uses each endpoint's zCoord, and the result is normalized in place in the
		// `line` field.
		line.setJoin(startPoint, endPoint, startPoint.zCoord, endPoint.zCoord).normalize();
	}

	/* true when the dehomogenized line vector lies strictly between both endpoints in both coordinates */
	@Override
	public final boolean isCrossing() {
		// A missing or zero line vector returns false before any dehomogenizing happens.
		if (line == null || line.isZero())
			return false;

		lineTmp.assign(line).dehomogenize();

		startTmp.assign(startPoint).dehomogenize();
		endTmp.assign(endPoint).dehomogenize();

		// r is true only when the product is at most -1e-9 on both axes, which means the line's
		// coordinate lies outside the endpoints' range on each axis. With start x=0, end x=2 and
		// line x=3, the product is (0-3)(3-2)=-3, which passes.
		boolean r = !((startTmp.xCoord - lineTmp.xCoord) * (lineTmp.xCoord - endTmp.xCoord) > -1e-9)
				&& !((startTmp.yCoord - lineTmp.yCoord) * (lineTmp.yCoord - endTmp.yCoord) > -1e-9);
		return r;
	}

	@Override
	public final boolean hasSameEndpoints(PGElement e) {
		// Matches in either orientation: start-to-start with end-to-end, or the two swapped.
		if (e instanceof Segment
				&& (startPoint.isEqual(((Segment) e).startPoint)
						&& endPoint.isEqual(((Segment) e).endPoint) || endPoint
						.isEqual(((Segment) e).startPoint)
						&& startPoint.isEqual(((Segment) e).endPoint)))
			return true;
		return false;
	}

	@Override
	public final boolean checkVisibility(PGElement dependent) {
		// Both this segment's own visible flag and the superclass check must hold.
		if (visible && super.checkVisibility(dependent))
			return true;
		return false;
	}

	@Override
	public final String getTypeSymbol(GeometryFormatter gf) {
		return "_";
	}

	@Override
	public final void writeOutput(PrintWriter pw) {
		super.writeOutput(pw);
		getArrow().writeArrow(pw, toString());
	}

	@Override
	public final void writeFormatted(PrintWriter pw, ObjectWriter out) {
		super.writeFormatted(pw, out);
		decoration.write(pw, toString());
	}

	// ==================== PORTS =========

	public final String setArrowType(Complex length, Complex width, Complex spread,
			Complex pos) {
		getArrow().setShape(length, width, spread, pos);
		return getArrow().toString();
	}

	// ==================== PORT HELPERS
	// ======================

	public final boolean isOnLine(Vec vec) {
		// Adds four complex determinants, pairing each endpoint with coordinates and with either
		// tmpVec or vec. The point counts as on the line when the magnitude of the sum is below
		// 1e-7.
		tmpVec.setCross(coordinates, Vec.INFINITY_LINE);
		distanceSum.setDeterminant(startPoint, coordinates, tmpVec);

		tmpComplex.setDeterminant(startPoint, coordinates, vec);
		distanceSum.add(tmpComplex);

		tmpComplex.setDeterminant(endPoint, coordinates, tmpVec);
		distanceSum.add(tmpComplex);

		tmpComplex.setDeterminant(endPoint, coordinates, vec);
		distanceSum.add(tmpComplex);

		if (distanceSum.magnitude < 1e-7) {
			return true;
		} else {
			return false;
		}
	}

	// ==================== OVERRIDES & INTERFACE FORWARDS
	// ============

	@Override
	public final String getTypeName() {
		return "S";
	}

	@Override
	public final void collectInto(AttributeCollector sl) {
		super.collectInto(sl);
		sl.add(getArrow());
	}

	@Override
	public final void addLineTo(Graphics2 gr) {
		super.addLineTo(gr);
		gr.addLine(line);
	}

	@Override
	public final void removeLineFrom(Graphics2 gr) {
		super.removeLineFrom(gr);
		gr.removeLine(line);
	}

	@Override
	public final DrawableElement accept(PortFactory visitor) {
		return visitor.create(this);
	}

	public final void drawAtParameter(double parm, Point2D2 pos, Port port) {
		// The weights are 1-parm and parm, so parm 0 weights only startPoint and parm 1 only
		// endPoint. The canonicalized result is then mapped to screen coordinates in pos.
		tmpPoint.setInterpolation(Vec.BASE_POINT, startPoint, endPoint, line, 1 - parm, parm).canonicalize();
		port.toScreen(tmpPoint, pos);
	}
	
}
