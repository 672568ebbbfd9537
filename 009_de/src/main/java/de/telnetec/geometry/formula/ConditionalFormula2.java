/*
 * Runs one of two branches on a type-1 condition: args[1] if the condition, viewed as Stoppable,
 * reports isStopped, otherwise args[2]. Only the chosen branch executes, and any other condition
 * type reports an error.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.ElementVector;
import de.telnetec.math.EmptyNode;
import de.telnetec.math.Stoppable;
import de.telnetec.math.Value;
import de.telnetec.math.Vec2;

public class ConditionalFormula2 extends OperatorBase {

    Vec2 origin;

    public ConditionalFormula2(CindyScriptCompiler compiler) {
        super(compiler);
        origin = new Vec2();
    }

    public Value execute() {
        ElementVector b = args[0].execute();
        if (b.getType() == 1) {
            if (((Stoppable) b).isStopped())
                return args[1].execute();
            else
                return args[2].execute();
        } else {
            reportError();
            return EmptyNode.INSTANCE;
        }
    }
}
