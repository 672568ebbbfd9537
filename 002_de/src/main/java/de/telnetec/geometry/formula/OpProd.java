/*
 * Product over a list, relying on OpListOp to fold the elements through operation.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.MyMath;
import de.telnetec.math.TypedObject;

/**
 * Only the combining step is defined here; iteration and the starting value belong to OpListOp.
 */
public class OpProd extends OpListOp {

    public OpProd(CindyScriptCompiler dispatcher) {
        super(dispatcher);
    }

    // erg= erg * val;
    protected TypedObject operation(TypedObject erg, TypedObject val) {
        return MyMath.times(erg, val);
    }

}
