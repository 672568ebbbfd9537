/*
 * Supplies the addition step of a binary formula: numbers and matrices go through
 * MatrixAlgorithm.add, and strings are joined.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.MatrixAlgorithm;
import de.telnetec.math.Term;
import de.telnetec.math.Value;

public class AddOperator extends BinaryFormula implements FormulaSink {

	public AddOperator(CindyScriptCompiler compiler) {
		super(compiler);
	}

	protected Term combineComplex(Term a, Term b) {
		return MatrixAlgorithm.add(a, b);
	}

	/**
	 * The left string is changed in place and returned, rather than a new value being built.
	 */
	protected Value combineVectors(StringValue a, StringValue b) {
		a.text4 += b.text4;
		return a;
	}

	public void setVisible(boolean arg0) {

	}

}
