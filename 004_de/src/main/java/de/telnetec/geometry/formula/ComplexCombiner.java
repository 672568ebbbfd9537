/*
 * Reduces a one- or two-element list argument to a complex result whose real part carries a
 * magnitude, a sum of magnitudes or an argument angle. The argument is evaluated once, and each
 * element is evaluated again through evaluateList. The branch is picked by the element types.
 * Every unmatched shape, including lists of other lengths, returns the blank formula without an
 * invalid-argument report.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.BlankFormula;
import de.telnetec.math.Complex;
import de.telnetec.math.Expression;
import de.telnetec.math.Vec;
import de.telnetec.math.Vec2;

/**
 * Combines one or two complex numbers or lists, given as a list, into a complex result.
 */
public final class ComplexCombiner extends FormulaOperator {
    
    public ComplexCombiner(ConstructionContext ar) {
        super(ar);
        new Vec2();
        new Vec(0,0,0);
    }    
    
    @Override
    public final Expression evaluate() {
        Expression zz = evaluateArg(args[0]);

        // type 2: complex number, type 14: list
        if (zz.getType()==14) {
            ListValue l = (ListValue)zz;
            // One element: a complex z gives |z| as the real part (3+4i gives 5), and a list gives
            // the sum of its element magnitudes.
            if (l.size()==1) {
                Expression e = evaluateList((Expression) l.get(0));
                if (e.getType()==2) {
                    Complex res=resultComplex();
                    res.setReal(((Complex)e).abs());
                    res.normalize();
                    return res;
                } else if (e.getType()==14) {
                    Complex res=resultComplex();
                    res.setReal(((ListValue)e).sumMagnitudes());
                    res.normalize();
                    return res;
                }
            }
            if (l.size()==2) {
                Expression e=evaluateList((Expression) l.get(0));
                Expression e0=evaluateList((Expression) l.get(1));
                Expression e2=null;
                // e2 is assigned inside the condition and only when both elements are lists; if
                // the elementwise quotient is not a list, no later branch matches and the result
                // is blank.
                if (e.getType()==14 && 
                    e0.getType()==14 &&
                    (e2=ListValue.divideElementwise((ListValue)e, (ListValue)e0)).getType()==14) {
                    Complex res=resultComplex();
                    res.setReal(((ListValue)e2).sumMagnitudes());
                    res.normalize();
                    return res;
                } else if (e.getType()==2 && e0.getType()==2) {
                    Complex res=resultComplex();
                    Complex originalA=(Complex)e;
                    res.assign(originalA);
                    res.multiply((Complex)e0);
                    // The real part becomes the argument of the product e·e0, and no normalize
                    // call follows here.
                    res.setReal(res.arg());
                    return res;
                }
            }
        }

        return BlankFormula.INSTANCE;
    }    
}
