/*
 * Negates a boolean argument. A missing argument returns blank directly, while a value that is not
 * a boolean goes through storeResult() before blank is returned.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.BlankFormula;
import de.telnetec.math.BoolValue;
import de.telnetec.math.Expression;

public class NotFormula extends CompoundFormula {

    public NotFormula(CindyScriptCompiler compiler) {
        super(compiler);
    }

    @Override
    public final Expression evaluate() {
        if (args[0].isNull()) {
            // syntax or missing argument error
            return BlankFormula.INSTANCE;
        }
        Expression v0;

        v0 = evaluateArg(args[0]);
        // 1: boolean
        if (v0.count() == 1) {
            BoolValue r = newBoolValue();
            r.assignValue(((BoolValue) v0).booleanValue() == false);
            return r;
        }
	
        storeResult();
        return BlankFormula.INSTANCE;
    }

}
