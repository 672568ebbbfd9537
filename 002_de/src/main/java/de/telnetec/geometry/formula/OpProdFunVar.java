/*
 * Product variant built on OpListOpFunVar that combines each pair of values with MyMath.times.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.MyMath;
import de.telnetec.math.TypedObject;

public class OpProdFunVar extends OpListOpFunVar {

    public OpProdFunVar(CindyScriptCompiler dispatcher) {
        super(dispatcher);
    }

    // erg = erg * val;
    protected TypedObject operation(TypedObject erg, TypedObject val) {
        return MyMath.times(erg, val);
    }

    /**
     * Always reports prefix form, and setInfix below cannot change that.
     */
    public boolean isInfix() {
        return false;
    }

    public void setInfix(boolean b) {
    }
}
