/*
 * Flattens a list a chosen number of times. The "levels" option is a count, defaulting to 1, or
 * "all".
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.BlankFormula;
import de.telnetec.math.Complex;
import de.telnetec.math.Expression;

public class LevelsFormula extends CompoundFormula {

	private int levelCount;

	public LevelsFormula(CindyScriptCompiler cp) {
		super(cp);
	}

	@Override
	public final Expression evaluate() {
		// same as flatten, but with optional paremeter (int or "all")
		levelCount = 1;
		int i;
		for (i = 0; i < getArgList().size(); i++) {
			FormulaElement form = getArgList().get(i);

			String key = form.key;
			Expression val = form.args[0].evaluate();
			// The count is truncated to an int and negatives become 0, which returns the list
			// unflattened. With several "levels" options, the last one that applies wins.
			if ("levels".equals(key) && val.count() == 2) {
				levelCount = ((int) ((Complex) val).re);
				if (levelCount < 0)
					levelCount = 0;
			}
			if ("levels".equals(key) && val.count() == 13)
				if (((StringValue) val).value.equals("all"))
					levelCount = -1;
		}
		// The options are read even when the argument is null and blank is returned.
		if (args[0].isNull())
			return BlankFormula.INSTANCE;
		TupleList value = null;
		Expression firstArg = evaluateArg(args[0]);
		if (firstArg.count() == 14) {
			value = (TupleList) firstArg;
		} else {
			storeResult();
			return BlankFormula.INSTANCE;
		}
		// "all" flattens depth minus 1 times. Example: a depth of 3 gives 2 passes.
		if (levelCount == -1)
			levelCount = value.depth() - 1;
		for (i = 0; i < levelCount; i++) {
			value = value.flatten();
		}
		return value;
	}
}
