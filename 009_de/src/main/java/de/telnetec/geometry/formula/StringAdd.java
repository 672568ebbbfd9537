/*
 * Reduction step that adds numbers and matrices through MatrixAlgorithm.add, and joins strings by
 * appending the second's text to the first, which is changed and returned.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.MatrixAlgorithm;
import de.telnetec.math.Term;
import de.telnetec.math.Value;

public class StringAdd extends AbstractReductionFormula {

	public StringAdd(CindyScriptCompiler compiler) {
		super(compiler);
	}

	protected Term combineComplex(Term a, Term b) {
		return MatrixAlgorithm.add(a, b);
	}

	protected Value combineVectors(StringValue a, StringValue b) {
		a.text4 += b.text4;
		return a;
	}

}
