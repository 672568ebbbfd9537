/*
 * True only when the argument is a type 11 GeometricObject whose animation is present and is a
 * Sun. A missing animation, another animation kind or any other type gives false.
 */
package de.telnetec.geometry.formula;

import de.telnetec.animations.Sun;
import de.telnetec.geometry.GeometricObject;
import de.telnetec.math.BoolValue;
import de.telnetec.math.Expression;

public class IsSun extends AbstractAssignFormula {

    public IsSun(CindyScriptCompiler cx) {
        super(cx);
    }

    @Override
    final void applyValue(BoolValue result, Expression arg) {
        if (arg.getType() == 11 && arg instanceof GeometricObject
                && ((GeometricObject) arg).getAnimation() != null
                && ((GeometricObject) arg).getAnimation() instanceof Sun) {

            result.value = true;
        } else {
            result.value = false;
        }
    }

}
