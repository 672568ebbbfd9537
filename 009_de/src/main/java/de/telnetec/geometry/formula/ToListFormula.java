/*
 * Returns a new list of the variables collectVariables gathers from the first argument, in
 * gathering order. An empty argument gives an empty list, not EmptyNode.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Value;

import java.util.Vector;

public class ToListFormula extends OperatorBase {

    public ToListFormula(CindyScriptCompiler compiler) {
        super(compiler);
    }

    public Value execute() {
        Vector variables = new Vector();
        ComplexMatrix ret = newList();

        if (!args[0].isEmpty()) {
            args[0].collectVariables(variables);

            for (int i = 0; i < variables.size(); i++) {
                ret.add(variables.get(i));
            }
        }
        return ret;
    }
}
