/*
 * Flattens nested lists by a number of levels set by the levels modifier: one level by default, or
 * all levels with the string all. Values that are not lists report a type mismatch.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Complex;
import de.telnetec.math.FormulaValue;
import de.telnetec.math.Nada;

public class OpFlatten extends Term {

    public OpFlatten(CindyScriptCompiler dispatcher) {
        super(dispatcher);
    }

    int levels;

    @Override
    public FormulaValue evaluate() {

        // Reset on every call so that a modifier from one evaluation doesn't carry over. Modifiers
        // are read before the null check.
        levels = 1;
        preHandleModifiers();

        if (argus[0].isNull()) {
            return Nada.INSTANCE;
        }

        FormulaValue v1 = evaluateAndVal(argus[0]);
        if (v1.getType() == ENUM) {
            CEnum lVal = (CEnum) v1;

            // -1 stands for "all": flatten down to a single level
            if (levels == -1)
                levels = lVal.depth() - 1;

            // For example, a list of depth 3 with levels set to all is flattened 2 times.
            for (int i = 0; i < levels; i++)
                lVal = lVal.flattenOneLevel();

            return lVal;
        }

        typeMismatchIfNoNada();
        return Nada.INSTANCE;
    }

    protected void preHandleModifiers() {
        for (int i = 0; i < getModifiers().size(); i++) {
            OpModifier mod = getModifiers().get(i);
            String key = mod.getKey();
            FormulaValue val = mod.argus[0].evaluate();

            if ("levels".equals(key) && val.getType() == COMPLEX) {
                levels = (int) ((Complex) val).real;
                // Negative counts are clamped to 0, so -1 can only come from "all"; fractional
                // counts are truncated, so 2.7 gives 2.
                if (levels < 0)
                    levels = 0;
            }

            if ("levels".equals(key) && val.getType() == STRING) {
                if (((FormulaString) val).string.equals("all"))
                    levels = -1;
            }

        }

    }

}
