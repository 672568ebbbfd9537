/*
 * Supplies multiplication through MatrixAlgorithm as the combining step of a reduction formula.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.MatrixAlgorithm;
import de.telnetec.math.Term;

public class ComplexOp extends AbstractReductionFormula {

	public ComplexOp(CindyScriptCompiler compiler) {
		super(compiler);
	}

	protected Term combineComplex(Term a, Term b) {
		return MatrixAlgorithm.multiply(a, b);
	}

}
