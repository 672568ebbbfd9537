/*
 * Sets the flag to true only for a type-code-2 value that is real and equal to its floor, so 3.0
 * gives true, while 2.5 or any other type gives false.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Complex;

public class BooleanFlagOp extends FlaggedFormula {

	public BooleanFlagOp(CindyScriptCompiler c) { 
		
		super(c);
	}

	void setBooleanFromValue(de.telnetec.math.BooleanValue b,de.telnetec.math.Value g) {
		if (g.typeCode() == 2) {
	        Complex c = (Complex) g;
	        b.value = c.isReal() && Math.floor(c.re) == c.re;
		}
		else
			b.value = false;	
	}

}
