/*
 * Maps one argument to a complex result: for a complex number its absolute value becomes the real
 * part, for a list the sum of its element magnitudes does, and any other type is reported as
 * invalid and gives the blank formula.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.BlankFormula;
import de.telnetec.math.Complex;
import de.telnetec.math.Expression;

/**
 * Computes a complex result from a complex number or from a list.
 */
public class ComplexFromArgument extends FormulaOperator {
    
	public ComplexFromArgument(ConstructionContext ar) {
        super(ar);
    }
    
    @Override
    public final Expression evaluate() {
        Expression zz = evaluateArg(args[0]);
        
        // type 2: complex number, type 14: list
        if (zz.getType()==2) {
            Complex res=resultComplex();
            // For example, 3+4i sets the real part to 5 before normalize.
            res.setReal(((Complex)zz).abs());
            res.normalize();
            return res;
        } else if (zz.getType()==14) {
            Complex res=resultComplex();
            res.setReal(((ListValue)zz).sumMagnitudes());
            res.normalize();
            return res;
        }
        
        reportInvalidArgs();
        return BlankFormula.INSTANCE;
    }    
}
