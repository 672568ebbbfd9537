/*
 * Looks up one row of a list by a numeric index. The int cast cuts the real part toward zero, so
 * 2.9 and 2+3i both select 2. A non-list or non-number argument reports an error.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Complex;
import de.telnetec.math.ElementVector;
import de.telnetec.math.EmptyNode;
import de.telnetec.math.Value;

public class ListIndexFormula extends OperatorBase {

    public ListIndexFormula(CindyScriptCompiler compiler) {
        super(compiler);
    }

    public Value execute() {
        ElementVector a = args[0].execute().asList();
        ElementVector b = args[1].execute();
        if (a.getType() == 14 && b.getType() == 2) {
            return ((ComplexMatrix) a).getRow((int) ((Complex) b).re);
        } else {
            reportError();
            return EmptyNode.INSTANCE;
        }
    }
}
