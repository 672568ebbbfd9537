package de.telnetec.geometry.formula;

import de.telnetec.controls.Preferences;
import de.telnetec.math.FormulaValue;
import de.telnetec.math.Nada;

/**
 * preference(key, value): stores the value, as text, as a user preference under the key. It is
 * saved with the other user preferences.
 */
public class OpSetPreference extends Term {
    
    public OpSetPreference(CindyScriptCompiler csc) {
        super(csc);                
    }

	public FormulaValue evaluate() {
		if (argus[0].isNull() || argus[1].isNull()) {
			return Nada.INSTANCE;
		}
		FormulaValue key = argus[0].evaluate();
		FormulaValue value = evaluateAndVal(argus[1]);
		// Non-string keys give Nada.
		if (key.getType() == STRING) {
			String keyString = key.nicePrint();
			// the license data is not written by scripts
			if (keyString.startsWith("license."))
				return Nada.INSTANCE;
			Preferences.setUserDefault(keyString, value.nicePrint());
			return Nada.INSTANCE;
		}
		typeMismatchIfNoNada();
		return Nada.INSTANCE;
	}
}
