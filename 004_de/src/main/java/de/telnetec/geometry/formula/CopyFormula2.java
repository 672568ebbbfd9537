/*
 * Returns the result of antlr.d.d, cast to Expression, for any non-null Countable argument.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.BlankFormula;
import de.telnetec.math.Countable;
import de.telnetec.math.Expression;

/**
 * Deep Copy.
 */
public class CopyFormula2 extends CompoundFormula {
    
    public CopyFormula2(CindyScriptCompiler compiler) {
        super(compiler);
    }

    @Override
    public final Expression evaluate() {
        Expression collector;
        collector = evaluateArg(args[0]);
        // A null value, or one that is not Countable, skips the call and ends in storeResult()
        // with a blank result.
        if (collector.isNull() == false && collector instanceof Countable) {
            Expression r = (Expression) antlr.d.d(collector);
            return r;
        }

        storeResult();
        return BlankFormula.INSTANCE;
    }
}
