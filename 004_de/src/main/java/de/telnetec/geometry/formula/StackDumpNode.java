package de.telnetec.geometry.formula;

import de.telnetec.math.BlankFormula;

/**
 * The stack dump node causes a java stack trace.
 */
public class StackDumpNode extends CompoundFormula {
	/**
	 * Create a new stack dump node.
	 */
	public StackDumpNode(CindyScriptCompiler b) {
		super(b);
	}

	public final de.telnetec.math.Expression evaluate() {
		// Prints the current thread's stack to stderr; always evaluates to blank.
		Thread.dumpStack();
		return BlankFormula.INSTANCE;
	}
}
