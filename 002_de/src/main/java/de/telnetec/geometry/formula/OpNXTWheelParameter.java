/*
 * Builds the TachoNavigator that the other NXT operators share from three complex arguments, using
 * Motor.A and Motor.B. Each successful call replaces the previous navigator, while a missing or
 * non-complex argument leaves it unchanged and yields Nada.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Complex;
import de.telnetec.math.FormulaValue;
import de.telnetec.math.Nada;

import icommand.navigation.TachoNavigator;
import icommand.nxt.Motor;

public class OpNXTWheelParameter extends Term {

    public OpNXTWheelParameter(CindyScriptCompiler csc) {
        super(csc);
    }

    /**
     * Static and package-visible so the other operators read it directly; it stays null until the
     * first successful evaluation.
     */
    static TachoNavigator sn;
    
    public FormulaValue evaluate() {
        if (argus[0].isNull())
            return Nada.INSTANCE;
        if (argus[1].isNull())
            return Nada.INSTANCE;
        if (argus[2].isNull())
            return Nada.INSTANCE;

        FormulaValue v1 = evaluateAndVal(argus[0]);
        FormulaValue v2 = evaluateAndVal(argus[1]);
        FormulaValue v3 = evaluateAndVal(argus[2]);

        if (v1.getType() == COMPLEX && v2.getType() == COMPLEX 
                && v3.getType() == COMPLEX ) {
            double durchmesser = ((Complex) v1).real;
            double abstand =  ((Complex) v2).real;
            double rotation = ((Complex) v3).real;
            
            System.out.println("durchmesser = "+durchmesser);
            System.out.println("abstand = "+abstand);
            System.out.println("rotation = "+rotation);
            
             // Only the sign of the third argument is used: -1 gives true for the last flag, while
             // 0 or 5 give false.
             sn = new TachoNavigator(durchmesser, abstand, 
                    Motor.A, Motor.B, rotation<0);
        }

        return Nada.INSTANCE;
    }

}
