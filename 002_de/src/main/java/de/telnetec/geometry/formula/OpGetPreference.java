/*
 * Looks up a stored preference by a string key and returns its value as a string.
 */
package de.telnetec.geometry.formula;

import de.telnetec.controls.Preferences;
import de.telnetec.math.FormulaValue;
import de.telnetec.math.Nada;

public class OpGetPreference extends Term {
    
    public OpGetPreference(CindyScriptCompiler csc) {
        super(csc);                
    }

	public FormulaValue evaluate() {
		if (argus[0].isNull()) {
			return Nada.INSTANCE;
		}
		FormulaValue value = argus[0].evaluate();
		if (value.getType() == STRING) {
			FormulaString str = (FormulaString) value;
			FormulaString outs = createStringVal();
			
			String key = str.nicePrint();
			
			// do not return license code!
			if (key.equals ("license.code")) return Nada.INSTANCE;
			
			// A key with no stored value gives Nada, as does a non-string argument. A missing
			// preference therefore never comes back as a string.
			String string = Preferences.getString(key);
			
			if (string == null)
				return Nada.INSTANCE;
			else {
				outs.setString(string);
				return outs;
			}
		} else {
			return Nada.INSTANCE;
		}
	}
}
