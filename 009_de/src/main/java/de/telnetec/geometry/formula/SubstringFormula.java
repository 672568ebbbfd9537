/*
 * Cuts a string between two indices taken from the real parts of numeric arguments. Both indices
 * are clamped into range, so no bounds exception is thrown.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Complex;
import de.telnetec.math.EmptyNode;
import de.telnetec.math.MathObject;
import de.telnetec.math.Value;

/** 
 * Substring formula, returns a substring of a given String 
 */
public class SubstringFormula extends OperatorBase {

	public SubstringFormula(CindyScriptCompiler c) {
		super(c);
	}

	public Value execute() {

		MathObject source = args[0].execute();
		MathObject firstv = evaluateArg(args[1]);
		MathObject lastv = evaluateArg(args[2]);


		if (source.typeCode() != 13
			|| firstv.typeCode() != 2
			|| lastv.typeCode() != 2) {
			
			reportError();
			return EmptyNode.INSTANCE;
		}

		StringValue s = (StringValue) source;
		int firstI = (int) ((Complex) firstv).re;
		int lastI = (int) ((Complex) lastv).re;

		int len= s.text4.length();
		// last is clamped into [0, len] and first into [0, last]. For example, "hello" with 3 and
		// 10 gives "lo". With 4 and 2, first becomes 2 and the result is empty.
		int first= Math.max(Math.min(Math.min(lastI, len), firstI),0);
		int last= Math.max(Math.min(lastI, len),0);

		StringValue result = newString();
		result.text4 = s.text4.substring(first, last);
		return result;
	}
	
}
