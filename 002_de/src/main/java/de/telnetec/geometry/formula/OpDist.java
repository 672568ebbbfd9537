/*
 * Computes the distance between two arguments. For two lists, it takes the square root of abs2 of
 * their difference. For two complex numbers, it takes the absolute value of their difference. An
 * empty argument or any other type combination yields Nada.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Complex;
import de.telnetec.math.FormulaValue;
import de.telnetec.math.Nada;
import de.telnetec.math.Vec2;

public class OpDist extends Term {

    public OpDist(CindyScriptCompiler dispatcher) {
        super(dispatcher);
    }

    Vec2 tmp = new Vec2();

    @Override
    public FormulaValue evaluate() {
        if (argus[0].isNull() || argus[1].isNull())
            return Nada.INSTANCE;

        FormulaValue a0 = evaluateAndVal(argus[0]);
        FormulaValue a1 = evaluateAndVal(argus[1]);

        if (a0.getType() == ENUM && a1.getType() == ENUM) {

            FormulaValue res = CEnum.sub((CEnum) a0, (CEnum) a1);

            Complex cVal = createComplexVal();
            // If CEnum.sub returns something other than a list, the result is Nada rather than a
            // distance.
            if (res.getType() == ENUM) {
                CEnum p = (CEnum) res;
                cVal.assign(p.abs2());
                cVal.sqrt();
                return cVal;
            } else
                return Nada.INSTANCE;

        } else if (a0.getType() == COMPLEX && a1.getType() == COMPLEX) {
            Complex cVal = createComplexVal();
            // For example, 1+i and 4+5i differ by -3-4i, whose absolute value gives 5.
            cVal.assign((Complex) a0);
            cVal.sub((Complex) a1);
            cVal.assign(cVal.abs());
            return cVal;
        }
        typeMismatchIfNoNada();
        return Nada.INSTANCE;
    }
}
