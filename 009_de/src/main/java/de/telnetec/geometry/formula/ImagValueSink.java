/*
 * Evaluates a complex argument and, in an enabled context, hands its real part to the sink as the
 * opacity. Other types report an error and give the empty node.
 */
package de.telnetec.geometry.formula;

import de.telnetec.api.scripting.ScriptContext;
import de.telnetec.math.Complex;
import de.telnetec.math.EmptyNode;
import de.telnetec.math.Term;
import de.telnetec.math.Value;

public class ImagValueSink extends OperatorBase {

	public ImagValueSink(CindyScriptCompiler compiler) {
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
				compiler.getSink().setOpacity(c.real);
			}
			
			// The value is returned even when drawing is disabled, so the expression still yields
			// it.
			return c;
		} else
			reportError();
		return EmptyNode.INSTANCE;
	}

}
