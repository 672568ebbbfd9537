/*
 * Evaluates addition, unary plus and string joining of script values, returning a new value or
 * Nada with a type mismatch report.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Complex;
import de.telnetec.math.FormulaValue;
import de.telnetec.math.Nada;

public class OpPlus extends Term {
    public OpPlus(CindyScriptCompiler dispatcher) {
        super(dispatcher);
    }

    @Override
    public FormulaValue evaluate() {
        // A missing right operand gives Nada.
        if (argus[1].isNull()) {
            return Nada.INSTANCE;
        }
        // Unary plus: a number is copied into a new value, and a list is copied and multiplied by
        // one.
        if (argus[0].isNull()) {
            FormulaValue v2 = evaluateAndVal(argus[1]);
            if (v2.getType() == COMPLEX) {
                Complex cVal = createComplexVal();
                cVal.assign((Complex) v2);
                return cVal;
            } else if (v2.getType() == ENUM) {
                CEnum lVal = (CEnum) v2.copy();
                lVal.mul(Complex.ONE);
                return lVal;
            } else {
                typeMismatchIfNoNada();
                return Nada.INSTANCE;
            }
        }

        FormulaValue v1 = evaluateAndVal(argus[0]);
        FormulaValue v2 = evaluateAndVal(argus[1]);

        // If either side is a string, the string result takes precedence: both sides are printed
        // and joined, and a null side prints as ___.
        if ((v1.getType() == STRING) || (v2.getType() == STRING)) {
            FormulaString cVal = createStringVal();
            String s1;
            if (!v1.isNull()) {
                s1 = v1.nicePrint();
            } else {
                s1 = "___";
            }
            String s2;
            if (!v2.isNull()) {
                s2 = v2.nicePrint();
            } else {
                s2 = "___";
            }
            cVal.setString(s1 + s2);
            return cVal;
        }

        else if ((v1.getType() == COMPLEX) && (v2.getType() == COMPLEX)) {
            Complex cVal = createComplexVal();
            cVal.sum((Complex) v1, (Complex) v2);
            return cVal;
        } else if ((v1.getType() == ENUM) && (v2.getType() == ENUM)) {
            CEnum en1 = (CEnum) v1;
            CEnum en2 = (CEnum) v2;
            return CEnum.add(en1, en2);
        } else {
            // Mixed number and list operands, or any other types, are a mismatch.
            typeMismatchIfNoNada();
            return Nada.INSTANCE;
        }
    }
}
