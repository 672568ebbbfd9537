/*
 * Base class for one-argument predicates that return a Bool. evaluate creates the result, presets
 * it to false and returns it unchanged for a missing argument or a null value. Otherwise it hands
 * the result and the value to the subclass's fun, which sets it.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Bool;
import de.telnetec.math.FormulaValue;

abstract public class OpPredikat extends Term {

    protected OpPredikat(CindyScriptCompiler dispatcher) {
        super(dispatcher);
    }

    /**
     * Implementations set b.b from val; val is never null when this is called.
     */
    abstract void fun(Bool b, FormulaValue val);

    public FormulaValue evaluate() {
        Bool cVal = createBoolVal();
        cVal.b = false;
        if (argus[0].isNull()) {
            return cVal;
        }
        FormulaValue val = argus[0].evaluate();
        if (val.isNull()) {
            return cVal;
        } else {
            fun(cVal, val);
            return cVal;
        }
    }

}
