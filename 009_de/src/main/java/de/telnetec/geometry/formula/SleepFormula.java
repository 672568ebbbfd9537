/*
 * Flushes the dispatcher, then pauses the calling thread for 10 ms. An interruption is printed and
 * swallowed, which leaves the interrupt status cleared.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.EmptyNode;
import de.telnetec.math.Value;

public class SleepFormula extends OperatorBase {

    public SleepFormula(CindyScriptCompiler compiler) {
        super(compiler);
    }

    public Value execute() {
        compiler.getDispatcher().flush();
        try {
            Thread.sleep(10);
        } catch (InterruptedException ex) {
            ex.printStackTrace();
        }
        return EmptyNode.INSTANCE;
    }
}
