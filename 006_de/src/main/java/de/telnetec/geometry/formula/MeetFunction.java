/*
 * Implements meet(a, b) as the cross product of two homogeneous 3-vectors, so for two lines it
 * yields their intersection point; e.g. the lines (1,0,0) and (0,1,0) give (0,0,1).
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.MathValue;
import de.telnetec.math.UndefinedValue;
import de.telnetec.math.Vec;

@CindyScriptFunction(name = "meet", arity = 2)
public class MeetFunction extends OperatorFormula {
    public MeetFunction(CindyScriptCompiler compiler) {
        super(compiler);
    }

    private Vec result = new Vec(0.0, 0.0, 0.0);

    @Override
    public final MathValue getResult() {
        if ((args[0].isUndefined()) || (args[1].isUndefined())) {
            return UndefinedValue.INSTANCE;
        }
        MathValue mathValue1 = evaluateList(args[0]);
        MathValue mathValue2 = evaluateList(args[1]);
        // Arguments that evaluate to undefined lists raise a type error, while lists that toVec
        // cannot convert return undefined silently.
        if ((mathValue1.isUndefined()) || (mathValue2.isUndefined())) {
            reportTypeError();
            return UndefinedValue.INSTANCE;
        }
        Vec v1 = ((CindyList) mathValue1).toVec();
        Vec v2 = ((CindyList) mathValue2).toVec();
        if ((v1 == null) || (v2 == null)) {
            return UndefinedValue.INSTANCE;
        }
        result.cross(v1, v2);
        CindyList out = result.toList();
        out.kind = 1;
        return out;
    }
}
