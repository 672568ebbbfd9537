/*
 * Plot variant that uses its second argument as the run variable when it is a variable, else
 * OpPlot's search; it returns Nada at once if either argument is null.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.FormulaValue;
import de.telnetec.math.Nada;

public class OpPlot2 extends OpPlot {

    public OpPlot2(CindyScriptCompiler dispatcher) {
        super(dispatcher);
    }

    @Override
    protected Variable findRunVar() {
        if (argus[1] instanceof Variable) {
            return ((Variable) argus[1]);
        }
        return super.findRunVar();
    }

    @Override
    public FormulaValue evaluate() {
        if (argus[0].isNull() || argus[1].isNull()) {
            return Nada.INSTANCE;
        }

        return super.evaluate();
    }
}
