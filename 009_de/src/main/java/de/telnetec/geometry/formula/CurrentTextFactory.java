/*
 * Returns the dispatcher's current text wrapped in a new StringValue; no arguments are read.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Value;

public class CurrentTextFactory extends OperatorBase {

	public CurrentTextFactory(CindyScriptCompiler compiler) {
		super(compiler);
	}

	public Value execute() {
		return new StringValue(compiler, compiler.getDispatcher().currentText);
	}

}
