/*
 * Computes the line through a point perpendicular to a line in homogeneous coordinates. Both
 * arguments are evaluated as homogeneous lists, and any null value ends in Nada. Their usage tags
 * assign the point and line roles as follows: one tagged argument gives the other the remaining
 * role, and two unknowns make the first argument the point. The line is multiplied by the
 * Euclidean dual fundamental conic to get a point, and crossing that with the point gives the
 * result, normalized and tagged as a line.
 */
package de.telnetec.geometry.formula;

import de.telnetec.geometry.Euclidean;
import de.telnetec.math.FormulaValue;
import de.telnetec.math.Nada;
import de.telnetec.math.Vec;

public class OpPerp2 extends Term {

	public OpPerp2(CindyScriptCompiler dispatcher) {
		super(dispatcher);
	}

	private Vec vVal = new Vec(0, 0, 0);

	@Override
	public FormulaValue evaluate() {

		// Unevaluated null arguments are rejected before homogval is called.
		if (argus[0].isNull() || argus[1].isNull()) {
			return Nada.INSTANCE;
		}

		FormulaValue f1;
		f1 = homogval(argus[0]);
		if (f1.isNull()) {
			return Nada.INSTANCE;
		}
		CEnum value = (CEnum) f1;

		FormulaValue f2;
		f2 = homogval(argus[1]);
		if (f2.isNull()) {
			return Nada.INSTANCE;
		}
		CEnum value1 = (CEnum) f2;

		Vec p, l;

		CEnum argument1 = value;
		CEnum argument2 = value1;

		if (argument1.isNull() || argument2.isNull()) {
			typeMismatchIfNoNada();
			return Nada.INSTANCE;
		}
		int usage1 = argument1.usage;
		int usage2 = argument2.usage;

		// usage: 0 = unknown, 1 = point, 2 = line
		p = null;
		l = null;
		if (usage1 == 1 && usage2 == 2) {
			p = argument1.asVec3();
			l = argument2.asVec3();
		}
		if (usage1 == 2 && usage2 == 1) {
			p = argument2.asVec3();
			l = argument1.asVec3();
		}
		if (usage1 == 1 && usage2 == 0) {
			p = argument1.asVec3();
			l = argument2.asVec3();
		}
		if (usage1 == 2 && usage2 == 0) {
			p = argument2.asVec3();
			l = argument1.asVec3();
		}
		if (usage1 == 0 && usage2 == 2) {
			p = argument1.asVec3();
			l = argument2.asVec3();
		}
		if (usage1 == 0 && usage2 == 1) {
			p = argument2.asVec3();
			l = argument1.asVec3();
		}
		if (usage1 == 0 && usage2 == 0) {
			p = argument1.asVec3();
			l = argument2.asVec3();
		}

		// Two points or two lines leave p or l null and end in Nada.
		if (p != null && l != null) {
			vVal.prod(Euclidean.euclidean.fundConicDual, l).cross(p)
					.normalizeMax();

			vVal.usage = Vec.LINE;
			return vVal.asEnum();
		} else {
			return Nada.INSTANCE;

		}
	}

}
