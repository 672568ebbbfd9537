/*
 * Combining steps for the sum form that binds a variable: values are added with MyMath.plus, and
 * strings are appended onto the accumulator object. isInfix always returns false, and setInfix
 * does nothing.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.FormulaValue;
import de.telnetec.math.MyMath;
import de.telnetec.math.TypedObject;

public class OpSumFunVar extends OpListOpFunVar {
    public OpSumFunVar(CindyScriptCompiler csc) {
        super(csc);
    }

    protected TypedObject operation(TypedObject erg, TypedObject val) {
        return MyMath.plus(erg, val);
    }

    protected FormulaValue operation(FormulaString erg, FormulaString val) {
        erg.string = erg.string + val.string;
        return erg;
    }

    public boolean isInfix() {
        return false;
    }

    public void setInfix(boolean b) {
    }
}
