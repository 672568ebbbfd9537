/*
 * Uses the string argument as a key in the application Preferences and returns the stored text as
 * a StringValue. A non-string or undefined argument, a key with no stored value and the one key
 * rejected below all give blank.
 */
package de.telnetec.geometry.formula;

import app.export.Preferences;
import de.telnetec.math.BlankFormula;
import de.telnetec.math.Expression;

public class LoadSetting extends CompoundFormula {

    public LoadSetting(CindyScriptCompiler cx) {
        super(cx);
    }

    @Override
    public final Expression evaluate() {
        if(args[0].isUndefined()) {
            return BlankFormula.INSTANCE;
        }
        Expression result = args[0].evaluate();
        if (result.getType() == 13) {
            StringValue sv = (StringValue) result;
            // asNamed runs before the checks, so result is replaced even when blank is returned.
            StringValue _sv = asNamed();
            String key = sv.stringValue();
            // This key always yields blank, without reading Preferences.
            if (key.equals("license.code")) {
                return BlankFormula.INSTANCE;
            }
            String value = Preferences.get(key);
            if (value == null) {
                return BlankFormula.INSTANCE;
            }
            _sv.value = value;
            return _sv;
        }
        return BlankFormula.INSTANCE;
    }
}
