/*
 * Drives one of three NXT motors from a script call: the first argument picks the motor, the
 * second gives a signed strength, and the call always evaluates to Nada.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Complex;
import de.telnetec.math.FormulaValue;
import de.telnetec.math.Nada;

import icommand.nxt.Motor;

public class OpNXTMotor extends Term {

    private Motor[] motors;

    public OpNXTMotor(CindyScriptCompiler csc) {
        super(csc);
    }

    public FormulaValue evaluate() {
        if (argus[0].isNull())
            return Nada.INSTANCE;
        if (argus[1].isNull())
            return Nada.INSTANCE;

        // The motor table is built once per operator instance, on first use.
        if (motors == null) {
            motors = new Motor[] {Motor.A, Motor.B,Motor.C};
        }

        FormulaValue v1 = evaluateAndVal(argus[0]);
        FormulaValue v2 = evaluateAndVal(argus[1]);
        if (v1.getType() == COMPLEX && v2.getType() == COMPLEX) {
            return setMotor((Complex) v1,(Complex) v2);
        }

        return Nada.INSTANCE;
    }

    private FormulaValue setMotor(Complex v1,Complex v2) {

        // Index and speed are truncated toward zero: (1, -50.7) drives Motor.B at speed 50
        // backward, and an index of -0.5 becomes 0, which is Motor.A.
        int motor = (int) v1.real;
        double strength = v2.real;
        if (motor < 0 || motor > 2) {
            return Nada.INSTANCE;
        }
        motors[motor].setSpeed((int) Math.abs(strength));
        if (strength < 0)
            motors[motor].backward();
        else if (strength > 0)
            motors[motor].forward();
        else 
            motors[motor].flt();
        return Nada.INSTANCE;
    }

}
