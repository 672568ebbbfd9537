/*
 * Reads a named attribute of a geometric element and returns it as a string value. Each failed
 * check returns blank without calling storeResult(): a missing argument, a first value that is not
 * an element, a name that is not a string, or no attribute found.
 */
package de.telnetec.geometry.formula;

import de.telnetec.geometry.PGElement;
import de.telnetec.math.BlankFormula;
import de.telnetec.math.Expression;

/**
 * returns a field from an element
 */
public class ElementAttributeFormula extends CompoundFormula {

	  public ElementAttributeFormula(CindyScriptCompiler compiler) {
		    super(compiler);
		  }

    @Override
    public final Expression evaluate() {
        if (args[0].isNull() || args[1].isNull()) {
            return BlankFormula.INSTANCE;
        }
	
        Expression v0 = args[0].evaluate();
        // 11: geometric element
        if (v0.count() != 11) {
            return BlankFormula.INSTANCE;
        }
        PGElement el = (PGElement) v0;
	
        // 13: string
        if (args[1].evaluate().count() != 13) {
            return BlankFormula.INSTANCE;
        }
	
        String par = args[1].evaluate().stringValue();
        String result = el.getAttribute(par);
        // A null from getAttribute is mapped to blank, not to an empty string.
        if (result == null) {
            return BlankFormula.INSTANCE;
        }
        return new StringValue(context, result.toString());
    }
}
