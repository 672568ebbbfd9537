package de.telnetec.geometry.formula;

import de.telnetec.math.BlankFormula;
import de.telnetec.math.Complex;
import de.telnetec.math.Expression;

/**
 * clamps a real number to [0, 1] and returns it as first entry of a list of three entries
 */
public class ClampVectorFormula extends CompoundFormula {

	  public ClampVectorFormula(CindyScriptCompiler compiler) {
		    super(compiler);
		  }

    @Override
    public final Expression evaluate() {
        Expression v1 = args[0].evaluate();
        // 2: complex number
        if (v1.count() == 2) {
            TupleList res;
            res = new TupleList();
            // The real part is clamped to [0, 1] and the imaginary part dropped, for example 1.7
            // gives 1, -0.2 gives 0, and 0.4 stays.
            res.add(new Complex(Math.max(0.0, Math.min(1.0, ((Complex) v1).real)), 0.0));
            // The other two entries are always 0.
            res.add(new Complex(0.0));
            res.add(new Complex(0.0));
            return res;
        }
        storeResult();
        return BlankFormula.INSTANCE;
    }
}
