/*
 * True when the argument has type code 11 and is a GeometricObject instance; no further property
 * of the object is inspected.
 */
package de.telnetec.geometry.formula;

import de.telnetec.geometry.GeometricObject;
import de.telnetec.math.BoolValue;
import de.telnetec.math.Expression;

public class IsPointElement extends AbstractAssignFormula {

    public IsPointElement(CindyScriptCompiler cx) {
        super(cx);
    }

    @Override
    final void applyValue(BoolValue result, Expression arg) {
        result.value = arg.getType() == 11 && arg instanceof GeometricObject;
    }

}
