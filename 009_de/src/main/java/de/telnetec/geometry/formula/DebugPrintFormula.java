/*
 * Prints an expression's source text and its described value to the compiler console while the
 * script compiler is enabled. It always returns the empty value.
 */
package de.telnetec.geometry.formula;

public class DebugPrintFormula extends OperatorBase {
	boolean printed;
	public DebugPrintFormula(CindyScriptCompiler sc) {
		super(sc);
	}
	public de.telnetec.math.Value execute() {
		if (!((de.telnetec.api.scripting.ScriptCompiler)compiler).enabled) {
			return de.telnetec.math.EmptyNode.INSTANCE;
		} else {
			if (checkAborted()) return de.telnetec.math.EmptyNode.INSTANCE;
			// An empty argument prints a separator line instead of a value.
			if (args[0].isEmpty()) {
				compiler.getConsole().println("___");
				return de.telnetec.math.EmptyNode.INSTANCE;
			}
			printed=true;
			String val=args[0].execute().describe(compiler.getDispatcher().eventHandler);
			// Without source text, the value is printed after a placeholder instead of the
			// expression.
			if (args[0].getSourceText()!=null) {
				compiler.getConsole().println(args[0].getSourceText()+" ==> "+val);
			} else {
				compiler.getConsole().println("??? ==> "+val);
			}
		}
		return de.telnetec.math.EmptyNode.INSTANCE;
	}
}
