package de.telnetec.geometry.formula;

import de.telnetec.math.BlankFormula;
import de.telnetec.math.Complex;
import de.telnetec.math.Expression;

/**
 * Modulo of two scalars, taken separately on the real and the imaginary part.
 */
public class ModuloFormula extends FormulaOperator {

    /**
     * Tolerance used to snap results that land next to an integer.
     */
    private double epsilon = 0.0000000001;

    public ModuloFormula(CindyScriptCompiler context) {
        super(context);
    }

    @Override
    public final Expression evaluate() {
        if (args[0].isNull() || args[1].isNull()) {
            return BlankFormula.INSTANCE;
        }
        Expression val1 = evaluateArg(args[0]);
        Expression val2 = evaluateArg(args[1]);

        if (val1.getType() == 2 && val2.getType() == 2) {// Both values are scalars
            Complex result = asComplex();

            double xr = ((Complex) val1).re;
            double xi = ((Complex) val1).im;
            double yr = ((Complex) val2).re;
            double yi = ((Complex) val2).im;

            // Floored modulo, so the result takes the sign of the divisor. For example, -1 mod 3
            // is -1 - (-1)*3 = 2. The real and imaginary parts are handled independently.
            xr = xr - Math.floor(xr / yr) * yr;
            xi = xi - Math.floor(xi / yi) * yi;

            xr = roundNearInteger(xr);
            xi = roundNearInteger(xi);

            result.set(xr, xi);

            return result;
        }

        // Default value is the blank formula
        storeResult();
        return BlankFormula.INSTANCE;
    }

    /**
     * Round the double value to the next integer if it is in a close neighbourhood.
     */
    private double roundNearInteger(double x) {
        // True when an integer lies within epsilon of x. For example, 2.99999999999 becomes 3.
        if (Math.floor(x + epsilon) != Math.floor(x - epsilon)) {
            return Math.round(x);
        }
        return x;
    }
}
