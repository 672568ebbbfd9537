/*
 * Boolean and for OpBool: the result is true only when both operand values are true.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Bool;

public class OpAnd extends OpBool{
    public OpAnd(CindyScriptCompiler dispatcher) {
        super(dispatcher);
    }
	boolean comp(Bool left, Bool right){
        return left.getValue()&right.getValue();
    };

}
