/*
 * Prints its single argument to the kernel as its source text, then " ==> ", then its formatted
 * value. It returns the blank value on every path, including when evaluation was aborted.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.BlankFormula;
import de.telnetec.math.Expression;

public class DebugPrintFormula extends FormulaOperator {

	public DebugPrintFormula(CindyScriptCompiler s) {
		super(s);
	}

	@Override
	public final Expression evaluate() {
		if (this.isAborted()) {
			return BlankFormula.INSTANCE;
		}
		if (args[0].isNull()) {
			context.getKernel().print("___");
			return BlankFormula.INSTANCE;
		}

		Expression e = args[0].evaluate();
		// This placeholder is printed when evaluation yields null.
		String text = "_?_";
		if (e != null)
			text = e.toText(context.getPorts().format);
		if (args[0].getText() != null) {
			context.getKernel().print((args[0].getText() + " ==> " + text));
			// Only arguments that carry source text are also echoed to standard error.
			System.err.println("===>" + text);
		} else {
			context.getKernel().print("??? ==> " + text);

		}
		return BlankFormula.INSTANCE;
	}

}
