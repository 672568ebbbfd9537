/*
 * Script command that turns a vector into a line value by tagging a copy of it with CEnum.LINE.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.FormulaValue;
import de.telnetec.math.Nada;
import de.telnetec.math.Vec;

public class OpLine extends Term{

    public OpLine(CindyScriptCompiler dispatcher) {
        super(dispatcher);
    }

    Vec vVal = new Vec(0,0,0);

    public FormulaValue evaluate() {
        if(argus[0].isNull())return Nada.INSTANCE;
        FormulaValue v1 = argus[0].evaluate();
        if(v1.getType()==ENUM && ((CEnum)v1).isVec()) {
            // The tag goes on the result of copy() rather than on v1 itself.
            CEnum en = (CEnum)v1.copy();
            en.usage=CEnum.LINE;
            return en;
        }else {
            // Non-lists and lists failing isVec report a type mismatch and yield Nada.
            typeMismatchIfNoNada();
            return Nada.INSTANCE;
        }

    }

}
