/*
 * Builds a new list with the source elements reversed, so [1, 2, 3] becomes [3, 2, 1]. Abort is
 * checked before each element, so an aborted run returns only the elements copied so far. A
 * non-list reports an error.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.ElementVector;
import de.telnetec.math.EmptyNode;
import de.telnetec.math.Value;

public class ReverseListFormula extends OperatorBase {

    public ReverseListFormula(CindyScriptCompiler compiler) {
        super(compiler);
    }

    public Value execute() {
        ElementVector list = args[0].execute().asList();
        if (list.getType() == 14) {
            ComplexMatrix result = newList();
            ComplexMatrix src = (ComplexMatrix) list;
            for (int i = src.size() - 1; i >= 0; i--) {
                if (checkAborted()) break;
                result.add(src.get(i));
            }
            return result;
        } else {
            reportError();
            return EmptyNode.INSTANCE;
        }
    }
}
