/*
 * Used only for its side effect: calls reset on the compiler's algorithm object.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.EmptyNode;
import de.telnetec.math.Value;

/**
 * Resets the compiler's algorithm.
 */
public class ResetOperator extends Formula {
	public ResetOperator(CindyScriptCompiler compiler) {
		super(compiler);
	}

	/**
	 * The result is the empty value regardless of what the reset does.
	 */
	public Value execute() {
        compiler.getAlgorithm().reset();
		return EmptyNode.INSTANCE;
	}
}
