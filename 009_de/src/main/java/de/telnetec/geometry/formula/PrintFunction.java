/*
 * In an enabled context, writes the argument, formatted with the dispatcher's event handler, to
 * the compiler's output, or "___" when the argument is undefined. It always returns the empty
 * node.
 */
package de.telnetec.geometry.formula;

import de.telnetec.api.scripting.ScriptContext;
import de.telnetec.math.EmptyNode;
import de.telnetec.math.Value;

/**
 * Prints the value of its argument.
 */
public class PrintFunction extends OperatorBase {

	public PrintFunction(CindyScriptCompiler compiler) {
		super(compiler);
	}

	public Value execute() {

		if (((ScriptContext) compiler).enabled) {
			if(args[0].isUndefined()) {
				compiler.getOutput().print("___");
			} else {
				compiler.getOutput().print(
						evaluate(args[0]).format(compiler.getDispatcher().eventHandler));
			}
		}

		return EmptyNode.INSTANCE;
	}

}
