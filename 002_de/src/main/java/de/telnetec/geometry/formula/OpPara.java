/*
 * Computes the line through a point parallel to a line, in homogeneous coordinates. The usage tags
 * of the two list arguments decide which one is the point. The line is crossed with (0,0,1) to get
 * its point at infinity, and that is crossed with the point to give the joining line, tagged as a
 * line.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.FormulaValue;
import de.telnetec.math.Nada;
import de.telnetec.math.Vec;

public class OpPara extends Term {

	public OpPara(CindyScriptCompiler dispatcher) {
		super(dispatcher);
	}

	private static final Vec INFINITY = new Vec(0, 0, 1);

	/**
	 * A single Vec per term, overwritten on each evaluation.
	 */
	Vec vVal = new Vec(0, 0, 0);

	@Override
	public FormulaValue evaluate() {
		FormulaValue value = homogval(argus[0]);
		FormulaValue value1 = homogval(argus[1]);

		Vec p, l;
		if (value.getType() == ENUM
				&& value1.getType() == ENUM) {
			CEnum argument1 = (CEnum) value;
			CEnum argument2 = (CEnum) value1;
			if (argument1.isNull() || argument2.isNull()) {
				typeMismatchIfNoNada();
				return Nada.INSTANCE;
			}
			int usage1 = argument1.usage;
			int usage2 = argument2.usage;

			// usage: 0 = unknown, 1 = point, 2 = line
			p = null;
			l = null;
			// If one argument is tagged, the other takes the remaining role, and two unknowns make
			// the first the point. Two points or two lines leave p and l null, which yields Nada.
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

			if (p != null && l != null) {
				vVal.cross(l, INFINITY).cross(p)
						.normalizeMaxValid(p.invalid | l.invalid);
				vVal.usage = Vec.LINE;
				return vVal.asEnum();
			} else {
				// das bedeutet der Input ist kein punkt und keine linie
				return Nada.INSTANCE;

			}
		}
		return Nada.INSTANCE;
	}

}
