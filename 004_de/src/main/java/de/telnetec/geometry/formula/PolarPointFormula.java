/*
 * Turns a list argument that passes isPointList() into a conic built by ConicBuilder.fromCenter
 * and returns the conic's list form. Any other argument goes through storeResult() and gives
 * blank.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.BlankFormula;
import de.telnetec.math.ConicBuilder;
import de.telnetec.math.Conic;
import de.telnetec.math.Expression;
import de.telnetec.math.Vec;

public class PolarPointFormula extends CompoundFormula {

	  public PolarPointFormula(CindyScriptCompiler compiler) {
		    super(compiler);
		  }

    @Override
    public final Expression evaluate() {
        Expression v1 = evaluateArg(args[0]);
        Vec v = new Vec(0.0, 0.0, 0.0);
        // 14: list
        if (v1.count() == 14
                && ((TupleList) v1).isPointList()) {
            v.set(((TupleList) v1).toVec());
            Conic c = ConicBuilder.fromCenter(v);
            return c.toList();
        }
        storeResult();
        return BlankFormula.INSTANCE;
    }
}
