/*
 * Converts the evaluated argument with asList and returns the part that extractPart selects from
 * it.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.BlankFormula;
import de.telnetec.math.Expression;

/**
 * Extracts a part of the given list.
 */
public class ExtractPart extends FormulaOperator {
    
    public ExtractPart(ConstructionContext ar) {
        super(ar);
    }
    
    @Override
    public final Expression evaluate() {
        Expression e = args[0].evaluate().asList();
        // type 14: list
        if (e.getType()==14) {
            ListValue lv = (ListValue)e;
            ListValue l = lv.extractPart();
            // A null part gives the blank formula silently; only a non-list argument is reported
            // as invalid.
            if (l!=null) {
                return l;    
            } else {
                return BlankFormula.INSTANCE;
            }
        }
        reportInvalidArgs();    
        return BlankFormula.INSTANCE;
    }
}
