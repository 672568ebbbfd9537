/*
 * Sets a user attribute on an element and returns the value it replaced as a FormulaString, or
 * Nada if the key was unset or the input was rejected. The second argument is evaluated twice:
 * once for its type check and once for its printed key text. The third argument is stored in its
 * printed form.
 */
package de.telnetec.geometry.formula;

import de.telnetec.geometry.PGElement;
import de.telnetec.math.FormulaValue;
import de.telnetec.math.Nada;

public class OpSetUserAttribute extends Term {
	public OpSetUserAttribute(CindyScriptCompiler c) {
		super(c);
	}

	public FormulaValue evaluate() {
		FormulaValue undefined = Nada.INSTANCE;
		if (argus[0].isNull() || argus[1].isNull())
			return Nada.INSTANCE;

		FormulaValue target = argus[0].evaluate();
		// Like attribute(element, key), the element must be of type 11.
		if (target.getType() != PGELEMENT)
			return Nada.INSTANCE;
		PGElement origTarget = (PGElement) target;
		if (argus[1].evaluate().getType() != STRING) {
			return Nada.INSTANCE;
		}
		String key = argus[1].evaluate().nicePrint();
		String old = origTarget.getUserAttribute(key);
		if (old != null)
			undefined = new FormulaString(csc, old.toString());
		
		// An empty third argument stores null for the key.
		FormulaValue attr = argus[2].evaluate();
		if (!attr.isNull())
			origTarget.setUserAttribute(key, attr.nicePrint());
		else
			origTarget.setUserAttribute(key, null);				
		return undefined;
	}
	
	
}
