/*
 * Builds a projective transformation from four points with MathUtil.fourPointTransform. It
 * installs that transformation on the renderer together with a matrix derived from it, and returns
 * the first point.
 */
package de.telnetec.geometry.formula;

public class FourPointFitFormula extends OperatorBase {
	public FourPointFitFormula(CindyScriptCompiler sc) {
		super(sc);
	}

	/* (non-Javadoc)
	 * @see de.telnetec.geometry.formula.OperatorBase#execute()
	 */
	public de.telnetec.math.Value execute() {
		de.telnetec.math.Value a = (de.telnetec.math.Value)evaluate(args[0]);
		de.telnetec.math.Arithmetic b =(de.telnetec.math.Arithmetic)evaluate(args[1]);
		de.telnetec.math.Arithmetic c =(de.telnetec.math.Arithmetic)evaluate(args[2]);
		de.telnetec.math.Arithmetic d =(de.telnetec.math.Arithmetic)evaluate(args[3]);
		// All four values must be type 14 and projective points; otherwise an error is reported
		// and setTransform is not called. Only the first value is cast to Value, while the other
		// three are cast to Arithmetic before this check.
		if (a.getType()==14 && ((ComplexMatrix)a).isProjectivePoint() &&
				b.getType()==14 && ((ComplexMatrix)b).isProjectivePoint() && 
				c.getType()==14 && ((ComplexMatrix)c).isProjectivePoint() && 
				d.getType()==14 && ((ComplexMatrix)d).isProjectivePoint() ) {
			de.telnetec.math.Circle newpath=de.telnetec.math.MathUtil.fourPointTransform(
				((ComplexMatrix)a).toVec3(), 
				((ComplexMatrix)b).toVec3(),
				((ComplexMatrix)c).toVec3(),
				((ComplexMatrix)d).toVec3());

			// the second matrix is derived from a copy of the transformation
			de.telnetec.math.Circle dummy=new de.telnetec.math.Circle();
			// The chain's result is discarded, so the adjugate and transpose act on dummy itself.
			// dummy is copied before newpath is normalized. For an invertible matrix, the
			// transposed adjugate equals its inverse transpose times its determinant.
			dummy.copyFrom(newpath).adjugate().transpose();
			newpath.normalize();
			dummy.normalize();
			compiler.getRenderer().setTransform(newpath, dummy);
		} else {
			reportError();
			return de.telnetec.math.EmptyNode.INSTANCE;
		}

		return a;
	}
}
