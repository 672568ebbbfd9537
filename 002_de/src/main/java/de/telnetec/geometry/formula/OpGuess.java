/*
 * Turns a number into a text guess of its exact form, such as an integer, a fraction or the square
 * root of a fraction, and returns it as a script string. guess(Complex) handles the real and
 * imaginary parts separately. guess(double) tries rounding first, then a continued fraction of the
 * value, then one of its square, and finally five decimals. The fields pp and vals are scratch
 * state shared by every call.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Complex;
import de.telnetec.math.FormulaValue;
import de.telnetec.math.Nada;

import java.awt.Point;
import java.util.Vector;

public class OpGuess extends Term {
    public OpGuess(CindyScriptCompiler dispatcher) {
        super(dispatcher);
    }

    /**
     * Tolerance for the zero and integer tests: 2.0000000001 counts as the integer 2.
     */
    double eps = 1e-9;

    boolean almostZero(double a) {
        return eps > a && -eps < a;
    }

    String sign(double a) {
        return a > 0 ? "+" : "-";
    }

    String signs(double a) {
        return a > 0 ? "" : "-";
    }

    double abs(double a) {
        return a > 0 ? a : -a;
    }

    boolean isInteger(double a) {
        return almostZero(Math.round(a) - a);
    }

    Point pp = new Point();

    /**
     * Example: 0.75 is not an integer, cf1 returns 3 over 4, and flatten prints "3/4". A value
     * whose expansion and whose square's expansion both fail to end within 25 levels falls back to
     * five decimals.
     */
    String guess(double a) {
        if (isInteger(a)) {

            return "" + Math.round(a);
        }
        if (cf1(a, pp, 25)) {
            return flatten(pp);
        }
        if (cf1(a * a, pp, 25)) {
            return "sqrt(" + flatten(pp) + ")";
        }
        return "" + trunc(a);
    }

    String flatten(Point p) {
        if (p.y == 1) {
            return guess(p.x);
        }
        return guess(p.x) + "/" + guess(p.y);
    }

    private double trunc(double a) {
        return Math.round(a * 100000.) / 100000.;
    }

    /**
     * Records each value that cf visits. cf1 clears it before every expansion.
     */
    Vector vals = new Vector();

    private boolean cf1(double a, Point pp, int n) {
        vals.removeAllElements();
        return cf(a, pp, n);
    }

    // continued fraction expansion of a, at most n levels deep
    private boolean cf(double a, Point pp, int n) {
        for (int i = 0; i < vals.size(); i++) {
            Double d = (Double) vals.elementAt(i);
        }
        vals.addElement(new Double(a));
        if (n == 0) {
            return false;
        }
        if (isInteger(a)) {
            pp.x = (int) Math.round(a);
            pp.y = 1;
            return true;
        }
        Point p = new Point();
        int b = (int) Math.floor(a);
        double c = 1 / (a - b);
        if (cf(c, p, n - 1)) {
            // With a = b + 1/c and c = x/y, it follows that a = (b*x + y)/x. For 0.75: c = 4/3
            // expands as 1 + 1/3, which gives 4/3. Then b = 0 gives (0*4 + 3)/4 = 3/4.
            pp.x = b * p.x + p.y;
            pp.y = p.x;
            return true;
        }
        return false;
    }

    String guess(Complex a) {
        if (almostZero(a.imag)) {
            return guess(a.real);
        }
        if (almostZero(a.real)) {
            // A purely imaginary 2i prints as "+i*2": guess gets the magnitude and sign() supplies
            // the leading sign.
            return sign(a.imag) + "i*" + guess(abs(a.imag));
        }
        return "" + guess(a.real) + sign(a.imag) + "i*" + guess(abs(a.imag));
    }

    @Override
    public FormulaValue evaluate() {
        if (argus[0].isNull()) {
            return Nada.INSTANCE;
        } else {
            FormulaValue v1 = evaluateAndVal(argus[0]);
            // Non-complex values give Nada without a type-mismatch report.
            if (v1.getType() == COMPLEX) {
                FormulaString sVal = createStringVal();
                sVal.setString(guess((Complex) v1));
                return sVal;
            } else {
                return Nada.INSTANCE;
            }
        }
    }

}
