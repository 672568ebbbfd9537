/*
 * Calls setSpeed on the navigator that OpNXTWheelParameter stores, so that operator must have run
 * successfully first; until then only a console message is printed. The argument's real part is
 * truncated toward zero, so 40.8 becomes 40, and the result is always Nada.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Complex;
import de.telnetec.math.FormulaValue;
import de.telnetec.math.Nada;

public class OpNXTSpeed extends Term {

    public OpNXTSpeed(CindyScriptCompiler csc) {
        super(csc);
    }

    public FormulaValue evaluate() {
        if (OpNXTWheelParameter.sn == null) {
            System.out.println("No wheel parameters defined");
            return Nada.INSTANCE;
          }
          if (argus[0].isNull())
            return Nada.INSTANCE;
        FormulaValue v1 = evaluateAndVal(argus[0]);
        if (v1.getType() == COMPLEX) {
            
            int speed = (int)((Complex)v1).real;
            OpNXTWheelParameter.sn.setSpeed(speed);
        }
      
        return Nada.INSTANCE;
    }

}
