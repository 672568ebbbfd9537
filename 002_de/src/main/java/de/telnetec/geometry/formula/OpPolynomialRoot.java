/*
 * Finds the roots of a polynomial whose coefficients come from a list of complex numbers. Each
 * Complex entry is copied into a PComplex and passed to Polynomial, whose roots are wrapped back
 * as Complex values in a new list.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Complex;
import de.telnetec.math.FormulaValue;
import de.telnetec.math.Nada;

public class OpPolynomialRoot extends Term {

    public OpPolynomialRoot(CindyScriptCompiler dispatcher) {
        super(dispatcher);
    }

    public FormulaValue evaluate() {

        if (argus[0].isNull()) return Nada.INSTANCE;

        // ------------- check arguments -----------------
        FormulaValue value = argus[0].evaluate().asEnum();
        // Only a list whose entries all pass isComplexVector is handled, which makes the later
        // casts of each entry to Complex valid; anything else gives a type mismatch.
        if (value.getType() == ENUM && ((CEnum) value).isComplexVector()) {
            CEnum vVal  = createListVal();

            CEnum inp = (CEnum) value;
            if (inp.size() == 4) {
            }
            PComplex[] coeff = new PComplex[inp.size()];
            for (int i = 0; i < inp.size(); i++) {
                PComplex c = new PComplex();
                c.setReal(((Complex) inp.get(i)).real);
                c.setImag(((Complex) inp.get(i)).imag);
                coeff[i] = c;
            }
            Polynomial poly = new Polynomial(coeff);
            PComplex[] roots = poly.roots();

            // Roots are appended in the order Polynomial.roots returns them.
            for (PComplex root : roots) {
                Complex c = new Complex(root.getReal(), root.getImag());
                vVal.add(c);
            }

            return vVal;
        } else {
            typeMismatchIfNoNada();
            return Nada.INSTANCE;
        }

    }
}
