/*
 * Builds a 3D projective transformation from eight arguments and returns it as a list value. The
 * first four arguments are the source points a,b,c,d and the last four are the targets e,f,g,h,
 * with each source paired to the target four positions later. TransformationHelper.map computes
 * the matrix and asEnum turns it into the returned value. If any argument is not a list, or is a
 * list that is not vector-like, evaluation falls through to the type-mismatch report and returns
 * Nada.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.FormulaValue;
import de.telnetec.math.Mat;
import de.telnetec.math.Nada;
import de.telnetec.math.TransformationHelper;
import de.telnetec.math.Vec;

/** maps the ordered pairs of points (a,b,c,d) to (e,f,g,h) by using 3d-projectivities */
public class OpTransform8 extends Term {

	public OpTransform8(CindyScriptCompiler csc) {
		super(csc);
	}

	@Override
	public FormulaValue evaluate() {
		FormulaValue arg0 = evaluateAndVal(argus[0]);
		FormulaValue arg1 = evaluateAndVal(argus[1]);
		FormulaValue arg2 = evaluateAndVal(argus[2]);
		FormulaValue arg3 = evaluateAndVal(argus[3]);
		FormulaValue arg4 = evaluateAndVal(argus[4]);
		FormulaValue arg5 = evaluateAndVal(argus[5]);
		FormulaValue arg6 = evaluateAndVal(argus[6]);
		FormulaValue arg7 = evaluateAndVal(argus[7]);

		// The vectors start at zero and are filled only on the success branch, by copying each
		// argument's three components in.
		Vec a1 = new Vec(0, 0, 0), a2 = new Vec(0, 0, 0), b1 = new Vec(0, 0, 0), b2 = new Vec(0, 0, 0), c1 = new Vec(0, 0, 0), c2 = new Vec(
				0, 0, 0), d1 = new Vec(0, 0, 0), d2 = new Vec(0, 0, 0);

		// Both empty branches are deliberate fall-throughs to the mismatch report after the if
		// chain.
		if (arg0.getType() != ENUM || arg1.getType() != ENUM || arg2.getType() != ENUM || arg3.getType() != ENUM || arg4.getType() != ENUM
				|| arg5.getType() != ENUM || arg6.getType() != ENUM || arg7.getType() != ENUM) {
		} else if (!(((CEnum) arg0).isKindOfVec() && ((CEnum) arg1).isKindOfVec() && ((CEnum) arg2).isKindOfVec() && ((CEnum) arg3).isKindOfVec()
				&& ((CEnum) arg4).isKindOfVec() && ((CEnum) arg5).isKindOfVec() && ((CEnum) arg6).isKindOfVec() && ((CEnum) arg7).isKindOfVec())) {
		} else {
			a1.assign(((CEnum) arg0).asVec3());
			// The target of each pair comes from index i+4; for example, arg1 (b) pairs with arg5
			// (f). The pairs are passed to map interleaved as source, target.
			a2.assign(((CEnum) arg4).asVec3());

			b1.assign(((CEnum) arg1).asVec3());
			b2.assign(((CEnum) arg5).asVec3());

			c1.assign(((CEnum) arg2).asVec3());
			c2.assign(((CEnum) arg6).asVec3());

			d1.assign(((CEnum) arg3).asVec3());
			d2.assign(((CEnum) arg7).asVec3());

			Mat mat = TransformationHelper.map(a1, a2, b1, b2, c1, c2, d1, d2);
			return mat.asEnum();
		}
		typeMismatchIfNoNada();

		return Nada.INSTANCE;
	}
}
