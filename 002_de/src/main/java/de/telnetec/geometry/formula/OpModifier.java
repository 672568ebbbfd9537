/*
 * Holds one key:value modifier of a call; operators read the key through getKey and evaluate
 * argus[0] themselves. evaluate caches its result in val, while getValue re-evaluates on every
 * call.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.FormulaValue;
import de.telnetec.math.Nada;

public class OpModifier extends Term {

	FormulaValue val;
	String key;
	
	public OpModifier(CindyScriptCompiler dispatcher) {
		super(dispatcher);
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	@Override
	public FormulaValue evaluate() {
		if (argus[0].isNull())
			return Nada.INSTANCE;
		val = argus[0].evaluate();
		return val;
	}
	
	public FormulaValue getValue()
	{
		return argus[0].evaluate();
	}

}
