/*
 * Script command that hands a list to the draw buffer as the line color and returns the argument
 * unchanged.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.FormulaValue;
import de.telnetec.math.Nada;
import de.telnetec.math.Vec;

public class OpLineColor extends Term {
    public OpLineColor(CindyScriptCompiler dispatcher) {
        super(dispatcher);
    }

    Vec homog = new Vec(0,0,0);

    public FormulaValue evaluate() {
        if(argus[0].isNull())return Nada.INSTANCE;
        FormulaValue v1 = argus[0].evaluate();
        // Any list is accepted here; other values report a type mismatch and yield Nada.
        if(v1.getType()==ENUM ) {
            csc.getDrawbuffer().setLineColor((CEnum)v1);
            return v1;
        }else {
            typeMismatchIfNoNada();
            return Nada.INSTANCE;
        }
    }
}
