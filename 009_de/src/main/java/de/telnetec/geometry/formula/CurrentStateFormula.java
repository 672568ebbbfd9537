/*
 * Returns the dispatcher's lastVector converted by asCindyList; it reads shared state and ignores
 * any arguments.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Value;

public class CurrentStateFormula extends OperatorBase {

	public CurrentStateFormula(CindyScriptCompiler c) {
		super(c);
	}

	public Value execute() {
		return compiler.getDispatcher().lastVector.asCindyList();
	}

}
