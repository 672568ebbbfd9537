/*
 * Returns every unordered triple of elements from a list, in index order, as a list of
 * three-element lists. Any non-list input goes to storeResult and yields a blank.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.BlankFormula;
import de.telnetec.math.Expression;

public class TripleCombinations extends FormulaOperator {
    public TripleCombinations(final CindyScriptCompiler context) {
        super(context);
    }

    @Override
    public final Expression evaluate() {
        if (args[0].isBlank())
            return BlankFormula.INSTANCE;
        Expression z = args[0].evaluate().toList();
        if (z.getType() == 14) {
            TupleList result = asList();
            TupleList zl = (TupleList) z;
            Expression a, b, c;
            TupleList triple;
            // The bounds i < j < k make each combination appear once. A list of 4 gives the four
            // triples (0,1,2), (0,1,3), (0,2,3) and (1,2,3), which is n choose 3.
            for (int i = 0; i < zl.size() - 2; i++) {
                a = (Expression) zl.get(i);
                for (int j = i + 1; j < zl.size() - 1; j++) {
                    b = (Expression) zl.get(j);
                    for (int k = j + 1; k < zl.size(); k++) {
                        c = (Expression) zl.get(k);
                        triple = new TupleList();
                        triple.add(a);
                        triple.add(b);
                        triple.add(c);

                        result.add(triple);
                    }
                }
            }
            // A list of fewer than three elements returns an empty list.
            return result;
        }

        storeResult();

        return BlankFormula.INSTANCE;

    }

}
