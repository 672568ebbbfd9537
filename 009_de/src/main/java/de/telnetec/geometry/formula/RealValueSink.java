/*
 * Evaluates a complex argument and, in an enabled context, sets the sink's line width to its real
 * part. The value itself is returned, and other types report an error.
 */
package de.telnetec.geometry.formula;

import de.telnetec.api.scripting.ScriptContext;
import de.telnetec.math.Complex;
import de.telnetec.math.EmptyNode;
import de.telnetec.math.Term;
import de.telnetec.math.Value;

public class RealValueSink extends OperatorBase {

	public RealValueSink(CindyScriptCompiler compiler) {
		super(compiler);
	}

	public Value execute() {
		Term eval;
		if (args[0].isUndefined())
			return EmptyNode.INSTANCE;
		eval = args[0].evaluate();
		if (eval.typeCode() == 2) {
			Complex c = (Complex) eval;
			if (((ScriptContext) compiler).enabled) {
				// Only the real part is used, so 2.5+1i sets a line width of 2.5.
				compiler.getSink().setLineWidth(c.real);
			}
			return c;
		} else
			reportError();
		return EmptyNode.INSTANCE;
	}

}
