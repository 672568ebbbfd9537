/*
 * Builds the Cartesian product of two lists. Both arguments are evaluated as lists, and the result
 * is a new list of two-element pairs, ordered first by the index in the first list and then by the
 * index in the second.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.FormulaValue;
import de.telnetec.math.Nada;

public class OpDirectProduct extends Term {

    public OpDirectProduct(CindyScriptCompiler dispatcher) {
        super(dispatcher);
    }

    @Override
    public FormulaValue evaluate() {

         FormulaValue a0 = argus[0].evaluate().asEnum();
         FormulaValue a1 = argus[1].evaluate().asEnum();
        
        if (a0.getType() == ENUM && a1.getType() == ENUM) {

            CEnum vVal = createListVal();

            CEnum p0 = (CEnum) a0;
            CEnum p1 = (CEnum) a1;
            // For example, [1,2] and [a,b] give [[1,a],[1,b],[2,a],[2,b]]. If either list is
            // empty, the result is an empty list.
            for (int i = 0; i < p0.size(); i++) {
                FormulaValue el0 = p0.get(i);
                for (int j = 0; j < p1.size(); j++) {
                    FormulaValue el1 = p1.get(j);
                    // Each pair is a new list of its own, so no pair shares storage with another.
                    CEnum pair = new CEnum();
                    pair.add(el0);
                    pair.add(el1);
                    vVal.add(pair);
                }
            }

            return vVal;
        } else {
            typeMismatchIfNoNada();
            return Nada.INSTANCE;
        }
    }
}
