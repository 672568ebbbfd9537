/*
 * Looks up a user attribute on a geometric element by a string key and returns its text. Every
 * failed step returns Nada without any warning: a missing argument, an argument that is not an
 * element, a key that is not a string, or an absent attribute.
 */
package de.telnetec.geometry.formula;

import de.telnetec.geometry.PGElement;
import de.telnetec.math.FormulaValue;
import de.telnetec.math.Nada;

public class OpReadUserAttribute extends Term {

    public OpReadUserAttribute(CindyScriptCompiler dispatcher) {
        super(dispatcher);
    }

    public FormulaValue evaluate() {
        if (argus[0].isNull() ||
                argus[1].isNull()) return Nada.INSTANCE;

        FormulaValue formulaValue = argus[0].evaluate();
        if (formulaValue.getType() != PGELEMENT) return Nada.INSTANCE;
        PGElement pg = (PGElement) formulaValue;

        // The key argument is evaluated once here for the type check and again on the next line to
        // read its text.
        if (argus[1].evaluate().getType() != STRING) return Nada.INSTANCE;
        String key = argus[1].evaluate().nicePrint();

        Object userAttribute = pg.getUserAttribute(key);
        if (userAttribute == null) return Nada.INSTANCE;

        // The stored object is returned as its toString text, whatever its type.
        return new FormulaString(csc, userAttribute.toString());
    }
}
