/*
 * Gives the 1-based position of the second string within the first, or 0 when it is absent. Both
 * arguments must be strings; otherwise a result is stored and blank is returned.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.BlankFormula;
import de.telnetec.math.Complex;
import de.telnetec.math.Expression;

/**
 * returns the index of the first occurrence of str2 in str1 (1 based indexing, 0 if absent)
 */
public class IndexOfFormula extends CompoundFormula {
	public IndexOfFormula(CindyScriptCompiler cp) {
		super(cp);
	}

	@Override
	public final Expression evaluate() {
		if (args[0].isNull() || args[1].isNull())
			return BlankFormula.INSTANCE;
		Expression value1 = args[0].evaluate();
		Expression value2 = args[1].evaluate();
		if (value1.count() == 13 && value2.count() == 13) {
			StringValue arg1 = (StringValue) value1;
			StringValue arg2 = (StringValue) value2;
			Complex re = asComplex();
			// Java's indexOf is zero-based and returns -1 when the text is absent. Adding 1 maps
			// these to 1-based positions and 0. Example: "hello" and "l" give 2, so 3 is returned.
			// An empty needle gives 1.
			int i = arg1.value.indexOf(arg2.value);
			re.set(i + 1);
			return re;
		}
		storeResult();
		return BlankFormula.INSTANCE;
	}
}
