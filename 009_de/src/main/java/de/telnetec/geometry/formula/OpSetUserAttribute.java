package de.telnetec.geometry.formula;

import de.telnetec.geometry.PGElement;
import de.telnetec.math.EmptyNode;
import de.telnetec.math.Value;

public class OpSetUserAttribute extends OperatorBase {
	public OpSetUserAttribute(CindyScriptCompiler c) {
		super(c);
	}

	/**
	 * The second argument must have type code 13. The previous attribute value is returned as a
	 * string, or empty if there was none.
	 */
	public Value evaluate() {
		BaseFormula undefined = EmptyNode.INSTANCE;
		if (args[0].isEmpty() || args[1].isEmpty())
			return EmptyNode.INSTANCE;

		PGElement origTarget = (PGElement) args[0].evaluate();
		// The second argument is evaluated twice, here and for the key.
		if (args[1].evaluate().typeCode() != 13) {
			return EmptyNode.INSTANCE;
		}
		String key = args[1].evaluate().getText();
		String old = origTarget.getUserAttribute(key);
		if (old != null)
			undefined = new StringValue(compiler, old.toString());
		
		// Writes only when the compiler is enabled. An empty third argument stores null for the
		// key.
		if (compiler.enabled) {
			Value attr = args[2].evaluate();
			if (!attr.isEmpty())
				origTarget.setUserAttribute(key, attr.toString());
			else
				origTarget.setUserAttribute(key, null);				
		}
		return undefined;
	}
	
	
}
