/*
 * Calls rotate on the navigator that OpNXTWheelParameter stores, so that operator must have run
 * successfully first; until then only a console message is printed. The argument's real part is
 * truncated toward zero, so 90.9 becomes 90, and the result is always Nada.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Complex;
import de.telnetec.math.FormulaValue;
import de.telnetec.math.Nada;

public class OpNXTRotate  extends Term{

    public OpNXTRotate(CindyScriptCompiler csc) {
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
            
            int cm = (int)((Complex)v1).real;
            OpNXTWheelParameter.sn.rotate(cm);
        }
      
        return Nada.INSTANCE;
    }

}
