/*
 * Builds a new list with the first argument in front and the entries of the second argument after
 * it. Example: 1 and [2, 3] give [1, 2, 3].
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.BlankFormula;
import de.telnetec.math.Expression;

/**
 * prepends the first argument to the list given as second argument.
 */
public class ListConcatFormula extends CompoundFormula {
    
    public ListConcatFormula(CindyScriptCompiler compiler) {
        super(compiler);
    }

    @Override
    public final Expression evaluate() {
	
        // no need to evaluate anything
        if (args[0].isNull() && args[1].isNull()) {
            return BlankFormula.INSTANCE;
        }
	
        // A missing list makes the call blank even when the first argument is present.
        if (args[1].isNull()) {
            return BlankFormula.INSTANCE;
        }
	
        // first argument may be missing
        if (args[0].isNull()) {
            return args[1].evaluate();
        }
	
        Expression appendTo = args[0].evaluate();
        // toList() is applied before the list check, so the second argument only has to become a
        // list after that conversion.
        Expression list = args[1].evaluate().toList();
        
        // 14: list
        if (list.count() == 14) {
            // The result is a new list holding the first value and then each entry of the second,
            // in order.
            TupleList r = newTupleList();
            r.add(appendTo);

            TupleList arglist = (TupleList) list;
            for (int i = 0; i < arglist.size(); i++) {
                r.add(arglist.get(i));
            }
            return r;
        }
	
        storeResult();
        return BlankFormula.INSTANCE;
    }
}
