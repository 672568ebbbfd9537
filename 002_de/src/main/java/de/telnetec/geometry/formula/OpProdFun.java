/*
 * Function-call form of the product that folds values with MyMath.times through OpListOpFun.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.MyMath;
import de.telnetec.math.TypedObject;

public class OpProdFun extends OpListOpFun {

    public OpProdFun(CindyScriptCompiler dispatcher) {
        super(dispatcher);
    }

    // erg = erg * val;
    protected TypedObject operation(TypedObject erg, TypedObject val) {
        return MyMath.times(erg, val);
    }

    public boolean isInfix() {
        return false;
    }

    /**
     * Ignores its argument, so isInfix keeps reporting false for this operator.
     */
    public void setInfix(boolean b) {
    }
}
