/*
 * Builds a transformation from two projective points with MathUtil.twoPointTransform. It hands
 * that transformation, and a matrix derived from its transposed adjugate, to the renderer's
 * setTransform, then returns the first argument.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Circle;

public class TwoPointFitFormula extends OperatorBase {
	private Circle transform = new Circle();
	private Circle inverse = new Circle();
	public TwoPointFitFormula(CindyScriptCompiler sc) {
		super(sc);
	}

	/* (non-Javadoc)
	 * @see de.telnetec.geometry.formula.OperatorBase#execute()
	 */
	public de.telnetec.math.Value execute() {
		de.telnetec.math.Value sa = (de.telnetec.math.Value)evaluate(args[0]);
		de.telnetec.math.Arithmetic sb = (de.telnetec.math.Arithmetic)evaluate(args[1]);

		// If either value is not a type 14 projective point, an error is reported and setTransform
		// is not called.
		if (sa.getType()!=14 || !((ComplexMatrix)sa).isProjectivePoint() ||
				sb.getType()!=14 || !((ComplexMatrix)sb).isProjectivePoint()) {
			reportError();
			return de.telnetec.math.EmptyNode.INSTANCE;
		}
		
		de.telnetec.math.Circle newpath = de.telnetec.math.MathUtil.twoPointTransform(((ComplexMatrix)sa).toVec3(), ((ComplexMatrix)sb).toVec3());

		// the second matrix is derived from a copy of the transformation
		de.telnetec.math.Circle dummy=new de.telnetec.math.Circle();
		// For an invertible matrix M, the transposed adjugate equals det(M) times the transpose of
		// M's inverse. Both matrices are normalized afterwards.
		dummy.copyFrom(newpath).adjugate().transpose();
		newpath.normalize();
		dummy.normalize();
		compiler.getRenderer().setTransform(newpath, dummy);
		
		
		
		return (de.telnetec.math.Value) sa;
	}

}
