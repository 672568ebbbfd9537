/*
 * Implements AbstractComplexOp's apply() by copying the right operand's value into the left
 * through assignFrom().
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Complex;

public class ComplexAssign extends AbstractComplexOp {

    public ComplexAssign(CindyScriptCompiler context) {
        super(context);
    }

    @Override
    final void apply(Complex left, Complex right) {
        left.assignFrom(right);
    }
}
