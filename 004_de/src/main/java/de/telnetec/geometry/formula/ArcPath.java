/*
 * Builds a closed GeneralPath that covers a large rectangle on one side of a line, and returns it
 * wrapped in a ShapeValue. The variant codes of the two list arguments decide which argument
 * becomes aVec and which becomes bVec. The start and end points come from the context's port
 * points. Their average, tested against bVec together with the sign of aVec·bVec, picks the side
 * the rectangle extends toward. Several scratch vectors are instance fields, and each call
 * overwrites them before reading.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.BlankFormula;
import de.telnetec.math.Complex;
import de.telnetec.math.Expression;
import de.telnetec.math.Vec;

import java.awt.geom.GeneralPath;

public class ArcPath extends FormulaOperator {

	/**
	 * Each call overwrites direction and midpoint through assign before reading them, and replaces
	 * start and end with vectors taken from the port points, so no value carries over between
	 * calls.
	 */
	private Vec direction = new Vec();
	private Vec midpoint = new Vec();
	private Vec start = new Vec();
	private Vec mid = new Vec();
	private Vec end = new Vec();
	// private GeneralPath shape = new GeneralPath();

	private Vec iiVec = new Vec(0.0, 0.0, 0.0);;
	private Vec kkVec = new Vec(0.0, 0.0, 0.0);;

	public ArcPath(CindyScriptCompiler context) {
		super(context);
	}

	@Override
	public final Expression evaluate() {
		// If either raw argument is null, the result is blank and nothing is evaluated.
		if (args[0].isNull() || args[1].isNull()) {
			return BlankFormula.INSTANCE;
		}
		Expression ax = evaluateList(args[0]);
		if (ax.isNull()) {
			return BlankFormula.INSTANCE;
		}
		TupleList a = (TupleList) ax;

		Expression bx = evaluateList(args[1]);
		if (bx.isNull()) {
			return BlankFormula.INSTANCE;
		}
		TupleList b = (TupleList) bx;

		// This is the only early exit that calls storeResult before returning blank.
		if (a.isNull() || b.isNull()) {
			storeResult();
			return BlankFormula.INSTANCE;
		}

		int fa = a.variant;
		int fb = b.variant;

		Vec aVec = null;
		Vec bVec = null;

		// When one argument has variant 2, it always goes to bVec; otherwise a variant-1 argument
		// goes to aVec. The pairs (1,1), (2,2) and any other codes leave both vectors null, so the
		// result is blank.
		if (fa == 1 && fb == 2) {
			aVec = a.toVec();
			bVec = b.toVec();
		}
		if (fa == 2 && fb == 1) {
			aVec = b.toVec();
			bVec = a.toVec();
		}
		if (fa == 1 && fb == 0) {
			aVec = a.toVec();
			bVec = b.toVec();
		}
		if (fa == 2 && fb == 0) {
			aVec = b.toVec();
			bVec = a.toVec();
		}

		if (fa == 0 && fb == 2) {
			aVec = a.toVec();
			bVec = b.toVec();
		}
		if (fa == 0 && fb == 1) {
			aVec = b.toVec();
			bVec = a.toVec();
		}
		if (fa == 0 && fb == 0) {
			aVec = a.toVec();
			bVec = b.toVec();
		}

		if (aVec != null && bVec != null) {

			TupleList p = context.getPorts().points.asList();
			GeneralPath shape = new GeneralPath();

			aVec.toReal().normalize();
			bVec.toReal();
			// Only the first and third port points are kept, as start and end. The list is still
			// indexed up to 3, so it must hold at least four entries.
			start = ((TupleList) p.get(0)).toVec().normalize().toReal();
			((TupleList) p.get(1)).toVec().normalize().toReal();
			end = ((TupleList) p.get(2)).toVec().normalize().toReal();
			((TupleList) p.get(3)).toVec().normalize().toReal();

			// direction starts as the average of start and end; for example, (1,0,1) and (0,1,1)
			// give (0.5,0.5,1).
			direction.assign(start).add(end).divide(2);
			double signum = 0.0;
			// Positive products map to 1, and zero or negative ones map to -1. For example,
			// aVec·bVec = 2 and direction·bVec = -3 give -6, so signum is -1.
			signum = aVec.x * bVec.x + aVec.y * bVec.y + aVec.z * bVec.z;
			signum *= direction.x * bVec.x + direction.y * bVec.y + direction.z * bVec.z;
			if (signum > 0) {
				signum = 1;
			} else {
				signum = -1;
			}

			// midpoint starts as a copy of the averaged direction before the project call with
			// bVec. After both are normalized, their difference, scaled by signum, gives the
			// heading.
			midpoint.assign(direction);
			direction.project(bVec, midpoint);
			midpoint.normalize();
			direction.normalize();
			direction.subtract(midpoint);
			double dx = signum * direction.x;
			double dy = signum * direction.y;
			// Only x and y are kept and scaled to unit length; for example, dx = 3 and dy = 4 give
			// len 5, so the heading is (0.6, 0.8).
			double len = Math.sqrt(dx * dx + dy * dy);
			dx = dx / len;
			dy = dy / len;

			// large quadrilateral covering the chosen side of the line
			shape.moveTo(midpoint.x + 1000 * dy, midpoint.y - 1000 * dx);
			// The first two corners lie 1000 units either side of midpoint along (dy, -dx). The
			// last two repeat them 1000 units further along (dx, dy), so the box is 2000 by 1000.
			shape.lineTo(midpoint.x - 1000 * dy, midpoint.y + 1000 * dx);
			shape.lineTo(midpoint.x - 1000 * dy + 1000 * dx, midpoint.y + 1000
					* dx + 1000 * dy);
			shape.lineTo(midpoint.x + 1000 * dy + 1000 * dx, midpoint.y - 1000
					* dx + 1000 * dy);
			shape.closePath();

			ShapeValue result = new ShapeValue(context);
			result.shape = shape;
			return result;
		}
		return BlankFormula.INSTANCE;
	}

}
