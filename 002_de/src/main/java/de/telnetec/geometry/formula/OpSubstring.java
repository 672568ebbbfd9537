/*
 * Cuts a piece out of a string between a zero-based start and an exclusive end, clamping both into
 * range instead of failing.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Complex;
import de.telnetec.math.FormulaValue;
import de.telnetec.math.Nada;

public class OpSubstring extends Term {
    public OpSubstring(CindyScriptCompiler csc) {
        super(csc);
    }

    @Override
    public FormulaValue evaluate() {

        FormulaValue liste = argus[0].evaluate();
        FormulaValue anfang = evaluateAndVal(argus[1]);
        FormulaValue ende = evaluateAndVal(argus[2]);

        if ((liste.getType() == STRING) && (anfang.getType() == COMPLEX)
                && (ende.getType() == COMPLEX)) {
            FormulaString ls = (FormulaString) liste;
            int a = ((int) ((Complex) anfang).real);
            int e = ((int) ((Complex) ende).real);

            int len = ls.string.length();
            // The end is clamped to 0..length and then the start to 0..end, so substring cannot
            // throw. For "hello" with 2 and 10, the end becomes 5 and the result is "llo". With 4
            // and 2, the start drops to 2 and the result is empty.
            e = Math.min(e, len);
            e = Math.max(e, 0);

            a = Math.min(e, a);
            a = Math.max(a, 0);

            FormulaString res = createStringVal();
            res.string = ls.string.substring(a, e);
            return res;
        } else {
            typeMismatchIfNoNada();
            return Nada.INSTANCE;
        }
    }

}
