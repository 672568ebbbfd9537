/*
 * Evaluates both arguments and, when each has type code 2, returns a new Complex holding atan2 of
 * the first real part over the second real part, tagged with unit 3; any other input reports an
 * error and returns empty.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Complex;
import de.telnetec.math.Vec2;

public class AngleOp extends OperatorBase {

	Vec2 point = new Vec2();
	
	
		public AngleOp(CindyScriptCompiler c) {
            super(c);
        }

	public de.telnetec.math.Value evaluate() {
	de.telnetec.math.MathValue a1 = evaluate(args[0]);
	de.telnetec.math.MathValue a2 = evaluate(args[1]);
	if (a1.typeCode() != 2 || a2.typeCode() != 2) {
		reportError(); return de.telnetec.math.EmptyNode.INSTANCE;
	}
	Complex result3 = newComplex();
	result3.set(Math.atan2(((Complex) a1).re, ((Complex) a2).re));
	result3.setUnit(3);
	return result3;

	}
}
