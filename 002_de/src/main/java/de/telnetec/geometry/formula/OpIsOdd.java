/*
 * Script predicate that tests a number for oddness and yields false for every non-number.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Bool;
import de.telnetec.math.Complex;
import de.telnetec.math.FormulaValue;

public class OpIsOdd extends OpPredikat{
    public OpIsOdd(CindyScriptCompiler dispatcher) {
        super(dispatcher);
    }

    void fun(Bool cVal, FormulaValue v1) {
        if(v1.getType()==COMPLEX) {
            Complex c = (Complex) v1;
            // Shifting by one reuses the evenness test: 5 gives 2==2, true; -1 gives -1==-1, true;
            // 4 gives 1 versus 1.5, false.
            cVal.b = (c.isAlmostReal() &&  Math.floor((c.real-1)/2)==(c.real-1)/2);
        }else {
            cVal.b = false;
        }
    }
}
