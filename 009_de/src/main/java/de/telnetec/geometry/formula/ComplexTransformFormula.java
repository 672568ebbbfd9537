/*
 * Takes a complex angle and returns it unchanged. When the script compiler is enabled, it first
 * builds two 3x3 complex matrices from the angle's sine and cosine and passes them to the
 * renderer's applyTransform.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Complex;
import de.telnetec.math.Circle;

public class ComplexTransformFormula extends OperatorBase {
	public ComplexTransformFormula(CindyScriptCompiler sc) {
		super(sc);
	}
	public de.telnetec.math.Value execute() {
		de.telnetec.math.Arithmetic inputValue = (de.telnetec.math.Arithmetic) evaluate(this.args[0]);
		// Only type code 2 is accepted, and the cast to Arithmetic happens before this test.
		if (inputValue.getType()!=2) {
			reportError();
			return de.telnetec.math.EmptyNode.INSTANCE;
		}
		Complex argument=(Complex) inputValue;

		if (((de.telnetec.api.scripting.ScriptCompiler)compiler).enabled) {
			// rotation matrix: cosine on the diagonal, sine off the diagonal
			cm2.sin(argument);
			cm1.cos(argument);
			cm3.set( cm1.re, cm1.im, cm2.re, cm2.im, 
					0,0,
					-cm2.re, -cm2.im, cm1.re, cm1.im, 
					0,0,
					0,0,
					0,0,
					1,0);
			// cm4 repeats cm3 with the signs of the sine entries swapped. For an angle of 0, cos
			// is 1 and sin is 0, so both matrices are the identity.
			cm4.set(cm1.re, cm1.im, -cm2.re, -cm2.im, 
					0,0,
					cm2.re, cm2.im, cm1.re, cm1.im, 
					0,0,
					0,0,
					0,0,
					1,0);
			compiler.getRenderer().applyTransform(cm3, cm4);
		}
		return argument;

	}
	/**
	 * These scratch matrices and numbers are reused and overwritten on every call.
	 */
	private Circle cm3 = new Circle();
	private Circle cm4 = new Circle();
	private Complex cm1 = new Complex();
	private Complex cm2 = new Complex();

}
