/*
 * Sends a tone command through the shared NXTCommand singleton, passing the real parts of both
 * arguments, truncated to int, as its two parameters; the call evaluates to Nada whether or not
 * both arguments were complex.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Complex;
import de.telnetec.math.FormulaValue;
import de.telnetec.math.Nada;

import icommand.nxt.Motor;
import icommand.nxt.comm.NXTCommand;

public class OpNXTPlayTone extends Term {

    private Motor[] motors;

    public OpNXTPlayTone(CindyScriptCompiler csc) {
        super(csc);
    }

    public FormulaValue evaluate() {
        if (argus[0].isNull())
            return Nada.INSTANCE;
        if (argus[1].isNull())
            return Nada.INSTANCE;

        if (motors == null) {
            motors = new Motor[] {Motor.A, Motor.B,Motor.C};
        }

        FormulaValue v1 = evaluateAndVal(argus[0]);
        FormulaValue v2 = evaluateAndVal(argus[1]);
        if (v1.getType() == COMPLEX && v2.getType() == COMPLEX) {
            NXTCommand.getSingleton().playTone((int)((Complex)v1).real, (int)((Complex)v2).real);
        }

        return Nada.INSTANCE;
    }

}
