/*
 * Drives the NXT to a target point through the static OpNXTWheelParameter.sn. If that field is
 * still null, a message is printed and nothing moves. Only the real parts of two numeric arguments
 * are passed to goTo, and other argument types do nothing.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Complex;
import de.telnetec.math.FormulaValue;
import de.telnetec.math.Nada;

public class OpNXTDrive extends Term {

	public OpNXTDrive(CindyScriptCompiler csc) {
		super(csc);
	}

	@Override
	public FormulaValue evaluate() {

		if ( OpNXTWheelParameter.sn == null ) {
			System.out.println("No wheel parameters defined");
			return Nada.INSTANCE;
		}
		
        if (argus[0].isNull() || argus[1].isNull()) {
            return Nada.INSTANCE;
        }
        
        FormulaValue v1 = evaluateAndVal(argus[0]);
		FormulaValue v2 = evaluateAndVal(argus[1]);

		if (v1.getType()==COMPLEX && v2.getType()==COMPLEX) {
			double x = ((Complex) v1).real;
			double y = ((Complex) v2).real;
			OpNXTWheelParameter.sn.goTo(x,y);
		}
        
		return Nada.INSTANCE;
	}
	
}
