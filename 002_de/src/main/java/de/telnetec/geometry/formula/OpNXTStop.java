/*
 * Calls stop on the navigator shared by OpNXTWheelParameter and evaluates to Nada; with no
 * navigator yet, it only prints a console message.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.FormulaValue;
import de.telnetec.math.Nada;

public class OpNXTStop extends Term {

    public OpNXTStop(CindyScriptCompiler csc) {
        super(csc);
    }

    public FormulaValue evaluate() {
        if (OpNXTWheelParameter.sn == null) {
            System.out.println("No wheel parameters defined");
            return Nada.INSTANCE;
          }
        OpNXTWheelParameter.sn.stop();
      
        return Nada.INSTANCE;
    }

}
