/*
 * Reduces two point arguments to homogeneous triples with evaluateList and returns their cross
 * product, the line through both points, as a three-entry list marked with variant 2. Undefined
 * argument nodes, non-point values and lists that yield no Vec give blank.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.BlankFormula;
import de.telnetec.math.Expression;
import de.telnetec.math.Vec;

public class LineThroughPoints extends CompoundFormula {

    /**
     * This Vec is reused on every evaluation to hold the cross product; the value handed back is
     * the list made by toList.
     */
    private Vec scratchVec = new Vec(0.0, 0.0, 0.0);

    public LineThroughPoints(CindyScriptCompiler cx) {
        super(cx);
    }

    @Override
    public final Expression evaluate() {
        if(args[0].isUndefined() || args[1].isUndefined()) {
            return BlankFormula.INSTANCE;
        }
        Expression v1 = evaluateList(args[0]);
        Expression v2 = evaluateList(args[1]);
        if(v1.isUndefined() || v2.isUndefined()) {
            storeResult();
            return BlankFormula.INSTANCE;
        }
        Vec vec2 = ((TupleList) v1).toVec();
        Vec vec3 = ((TupleList) v2).toVec();
        if(vec2==null || vec3==null) {
            return BlankFormula.INSTANCE;
        }
        // the line through both points in homogeneous coordinates
        Vec lineq = scratchVec;
        // For the points (0,0,1) and (1,0,1), the cross product is (0,1,0), the line y = 0.
        lineq.setCross(vec2, vec3);
        TupleList result = lineq.toList();
        result.variant = 2;
        return result;
    }
}
