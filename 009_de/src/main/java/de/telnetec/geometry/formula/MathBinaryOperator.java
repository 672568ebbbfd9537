/*
 * Passes each pair that AbstractReductionFormula hands over to MatrixAlgorithm.multiply and
 * returns the product as it is.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.MathNode;
import de.telnetec.math.MatrixAlgorithm;

/**
 * Combines its operands by matrix multiplication.
 */
public class MathBinaryOperator extends AbstractReductionFormula {
    public MathBinaryOperator(CindyScriptCompiler compiler) {
        super(compiler);
    }

    /**
     * left stays the first factor, since matrix products generally depend on operand order.
     */
    protected MathNode combineComplex(MathNode left, MathNode right) {
        return MatrixAlgorithm.multiply(left, right);
    }
}
