/*
 * Joins two lists into a new list holding the first list's elements followed by the second's. An
 * empty argument is skipped: the other argument's result is returned as is, and two empty
 * arguments give EmptyNode.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.ElementVector;
import de.telnetec.math.EmptyNode;
import de.telnetec.math.Value;

public class ConcatListsFormula extends OperatorBase {

    public ConcatListsFormula(CindyScriptCompiler compiler) {
        super(compiler);
    }

    public Value execute() {
        if (args[0].isEmpty() && args[1].isEmpty()) {
            return EmptyNode.INSTANCE;
        }
        if (args[0].isEmpty()) {
            return args[1].execute();
        }
        if (args[1].isEmpty()) {
            return args[0].execute();
        }
        // Both results must be type 14 after asList; anything else reports an error and yields
        // EmptyNode.
        ElementVector a = args[0].execute().asList();
        ElementVector b = args[1].execute().asList();
        if (a.getType() == 14 && b.getType() == 14) {

            ComplexMatrix result = newList();
            for (int i = 0; i < ((ComplexMatrix) a).size(); i++) {
                result.add(((ComplexMatrix) a).get(i));
            }
            for (int i = 0; i < ((ComplexMatrix) b).size(); i++) {
                result.add(((ComplexMatrix) b).get(i));
            }

            return result;
        } else {
            reportError();
            return EmptyNode.INSTANCE;
        }
    }
}
