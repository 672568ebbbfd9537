/*
 * Converts a complex argument into a vector holding its real and imaginary parts; any non-complex
 * argument reports an error.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Complex;
import de.telnetec.math.EmptyNode;
import de.telnetec.math.MathNode;
import de.telnetec.math.Value;
import de.telnetec.math.Vec2;

public class Vec2Operator extends Formula {
	public Vec2Operator(CindyScriptCompiler compiler) {
		super(compiler);
	}

	private Vec2 vector = new Vec2();

	public Value execute() {
		MathNode a = args[0].execute();
		if (a.getType() != 2) {
			reportError();
			return EmptyNode.INSTANCE;
		}
		Complex c = (Complex) a;
		// The same Vec2 field is overwritten on each call; the returned value is whatever toVec()
		// builds from it.
		vector.set(c.re, c.im);
		return vector.toVec();
	}

}
