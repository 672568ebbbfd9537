/*
 * Tolerant greater-or-equal for OpComp: numbers compare only their real parts, with a slack of
 * 1e-10, so 1 >= 1.00000000005 holds; strings compare exactly.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Complex;

public class OpAlmostGe extends OpComp{

    public OpAlmostGe(CindyScriptCompiler dispatcher) {
		super(dispatcher);
	}

    @Override
    boolean comp(Complex left, Complex right) {

        return (left.real >= right.real - 0.0000000001);
    }

    @Override
	boolean compstr(String left, String right) {
		return left.compareTo(right) >= 0;
	}
}
