/*
 * Evaluates its argument and returns the geometry element with that name. A non-string argument is
 * passed to storeResult, and both that case and an unknown name yield the blank value.
 */
package de.telnetec.geometry.formula;

import de.telnetec.geometry.PGElement;
import de.telnetec.math.BlankFormula;
import de.telnetec.math.Expression;

public class ElementByNameFormula extends FormulaOperator {

	public ElementByNameFormula(CindyScriptCompiler s) {
		super(s);
	}

	@Override
	public final Expression evaluate() {
		Expression name = FormulaNode.evaluateArg(args[0]);

		// type 13 is a string
		if (name.getType() == 13) {
			PGElement pe = context.getGeometry().findElement(((StringValue) name).text);

			if (pe != null) {
				return pe;
			}
		} else {
			storeResult();
			return BlankFormula.INSTANCE;
		}

		return BlankFormula.INSTANCE;
	}
}
