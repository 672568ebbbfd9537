/*
 * Returns a new two-element list of the list's size and its column count. An empty argument, or a
 * column count of -1, yields EmptyNode with no error. A value that is not a list after asList
 * reports one.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Complex;
import de.telnetec.math.ElementVector;
import de.telnetec.math.EmptyNode;
import de.telnetec.math.Value;

public class ListInfoFormula extends OperatorBase {

    public ListInfoFormula(CindyScriptCompiler compiler) {
        super(compiler);
    }

    public Value execute() {
        if (args[0].isEmpty())
            return EmptyNode.INSTANCE;
        ElementVector a = args[0].execute().asList();
        if (a.getType() == 14) {
            ComplexMatrix m = (ComplexMatrix) a;
            newDouble();

            int count = m.getColumnCount();
            if (count == -1) return EmptyNode.INSTANCE;
            ComplexMatrix ret = new ComplexMatrix();
            ret.add(new Complex(m.size()));
            ret.add(new Complex(count));

            return ret;
        } else {
            reportError();
            return EmptyNode.INSTANCE;
        }
    }
}
