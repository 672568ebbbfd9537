/*
 * Term subclass that adds only a static name() returning the placeholder "???".
 */
package de.telnetec.geometry.formula;

public class Function extends Term {
	
	public Function(CindyScriptCompiler dispatcher) {
		super(dispatcher);
	}

	static String name() {return "???";}
	
}
