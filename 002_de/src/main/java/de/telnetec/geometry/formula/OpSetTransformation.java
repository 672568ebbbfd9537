package de.telnetec.geometry.formula;

import de.telnetec.geometry.PGBasis;
import de.telnetec.geometry.PGTransformation;
import de.telnetec.math.FormulaValue;
import de.telnetec.math.Mat;
import de.telnetec.math.Nada;
import de.telnetec.math.TransformationHelper;
import de.telnetec.math.Vec;

/**
 * setbasis(x): replaces the transformation of all further drawing of the script. x is a basis or
 * a transformation element, whose matrices are used, or a point, which becomes the origin of a
 * translated basis. The subclasses take two, three or four points: the images of (0,0), (1,0),
 * then (0,1), then (1,1); see TransformationHelper.basis.
 */
public class OpSetTransformation extends Term {
	public OpSetTransformation(CindyScriptCompiler csc) {
		super(csc);
	}

	protected Mat bas = new Mat();
	protected Mat invbas = new Mat();

	public FormulaValue evaluate() {
		if (argus[0].isNull()) {
			return Nada.INSTANCE;
		}
		// Evaluated without val first, so basis and transformation elements are received as
		// such.
		FormulaValue v = argus[0].evaluate();
		if (v instanceof PGBasis) {
			bas.assign(((PGBasis) v).basis);
			invbas.assign(((PGBasis) v).invbasis);
			csc.getDrawbuffer().setTransformation(bas, invbas);
			return Nada.INSTANCE;
		}
		if (v instanceof PGTransformation) {
			bas.assign(((PGTransformation) v).getTransformation());
			invbas.assign(((PGTransformation) v).getInvtransformation());
			csc.getDrawbuffer().setTransformation(bas, invbas);
			return Nada.INSTANCE;
		}
		Vec[] p = points(1);
		if (p == null) {
			typeMismatchIfNoNada();
			return Nada.INSTANCE;
		}
		return setBasis(TransformationHelper.basis(p[0]));
	}

	/**
	 * Reads the first n arguments as points in the coordinates of the draw buffer, that is with
	 * the y coordinate of lists flipped, as OpDraw does.
	 *
	 * @return the points, or null if one of the arguments is not a point
	 */
	protected Vec[] points(int n) {
		Vec[] p = new Vec[n];
		for (int i = 0; i < n; i++) {
			FormulaValue v = evaluateAndVal(argus[i]);
			if (v.getType() != ENUM || !((CEnum) v).isKindOfVec())
				return null;
			p[i] = new Vec(0, 0, 0);
			p[i].assign(((CEnum) v).asVec3());
			p[i].flipY();
		}
		return p;
	}

	/**
	 * Sets m and its inverse as the transformation of the draw buffer. The adjoint stands in for
	 * the inverse; it differs only by a scalar that a homogeneous transformation ignores.
	 */
	protected FormulaValue setBasis(Mat m) {
		bas.assign(m);
		invbas.adjoint(bas);
		csc.getDrawbuffer().setTransformation(bas, invbas);
		return Nada.INSTANCE;
	}
}
