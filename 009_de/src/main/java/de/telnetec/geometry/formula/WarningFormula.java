/*
 * Logs a warning with the second argument's formatted text when the first argument evaluates to a
 * false boolean, and returns that second value. A true boolean gives the empty node. A non-boolean
 * also reports an error.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.BooleanValue;
import de.telnetec.math.EmptyNode;
import de.telnetec.math.MathObject;
import de.telnetec.math.Value;
import de.telnetec.math.Vec2;

public class WarningFormula extends OperatorBase {

	public WarningFormula(CindyScriptCompiler c) {
		super(c);
	}

	Vec2 up = new Vec2();
	
	public Value execute() {

		MathObject e0 = args[0].execute();
		
		if (e0.typeCode() == 1 && !((BooleanValue)e0).isTrue()) {
			Value e1 = args[1].execute();
			
			compiler.logger().warn("WARNING: " + e1.format(compiler.getDispatcher().eventHandler));
			return e1;
		}
		if (e0.typeCode() != 1) {
			reportError();
		}
		
		return EmptyNode.INSTANCE;
	}
	
}
