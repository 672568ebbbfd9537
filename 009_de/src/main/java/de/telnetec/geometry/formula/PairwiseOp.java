/*
 * Supplies MatrixAlgorithm.divide(a, b) as the combining step of a binary operand formula;
 * setVisible has no effect.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.MatrixAlgorithm;
import de.telnetec.math.Term;

public class PairwiseOp extends BinaryOperandFormula {

	public PairwiseOp(CindyScriptCompiler compiler) {
		super(compiler);
	}

	protected Term combineComplex(Term a, Term b) {
		return MatrixAlgorithm.divide(a, b);
	}

	public void setVisible(boolean arg0) {
	}

}
