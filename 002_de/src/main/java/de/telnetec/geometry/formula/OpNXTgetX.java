/*
 * Reads the x position from the navigator shared by OpNXTWheelParameter and returns it as a
 * complex value; before wheel parameters are set it returns Nada. Building the operator enables
 * NXTCommand verification.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Complex;
import de.telnetec.math.FormulaValue;
import de.telnetec.math.Nada;

import icommand.navigation.TachoNavigator;
import icommand.nxt.comm.NXTCommand;

public class OpNXTgetX extends Term {

    public OpNXTgetX(CindyScriptCompiler csc) {
        super(csc);
        NXTCommand.setVerify(true);

    }

    public FormulaValue evaluate() {

        TachoNavigator sensor = OpNXTWheelParameter.sn;
        
        if (sensor == null  )
            return Nada.INSTANCE;

        Complex c = createComplexVal();
        c.assign(sensor.getX());

        return c;
    
    }
}
