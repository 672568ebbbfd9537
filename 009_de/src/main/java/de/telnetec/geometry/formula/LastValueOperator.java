/*
 * The last argument is executed before any pop, so a VariableRef there is read while its current
 * binding is still in place. The pops happen only when the compiler's enabled flag is set.
 */
package de.telnetec.geometry.formula;

import de.telnetec.api.scripting.ScriptCompiler;
import de.telnetec.math.EmptyNode;
import de.telnetec.math.Value;

/**
 * Evaluates the last argument if it is a variable reference, then pops all
 * variable arguments.
 */
public class LastValueOperator extends Formula {
	public LastValueOperator(CindyScriptCompiler compiler) {
		super(compiler);
	}

	public Value execute() {
		Value result = EmptyNode.INSTANCE;
		FormulaNode a = args[args.length - 1];
		if (a instanceof VariableRef) {
			result = a.execute();
		}

		if (((ScriptCompiler) compiler).enabled) {
			for (int i = 0; i < args.length ; i++) {
				// Arguments are tested by type code 8 before the VariableRef cast, so other
				// arguments are left alone.
				FormulaNode o = (FormulaNode) args[i];
				if (o.getType() == 8)
					((VariableRef) o).pop();
			}
			return result;
		}
		return result;
	}

	public String signature() {
		return ".....";
	}
}
