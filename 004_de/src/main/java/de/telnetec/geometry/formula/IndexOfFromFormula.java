package de.telnetec.geometry.formula;

import de.telnetec.math.BlankFormula;
import de.telnetec.math.Complex;
import de.telnetec.math.Expression;

/**
 * returns the first index of str2 in str1 that is >= num (1 based indexing, 0 if absent)
 */
public class IndexOfFromFormula extends CompoundFormula {

	public IndexOfFromFormula(CindyScriptCompiler cp) {
		super(cp);
	}

	@Override
	public final Expression evaluate() {
		if (args[0].isNull() || args[1].isNull() || args[2].isNull())
			return BlankFormula.INSTANCE;
		Expression value1 = args[0].evaluate();
		Expression value2 = args[1].evaluate();
		Expression value3 = evaluateArg(args[2]);
		if (value1.count() == 13 && value2.count() == 13 && value3.count() == 2) {
			StringValue arg1 = (StringValue) value1;
			StringValue arg2 = (StringValue) value2;
			Complex arg3 = (Complex)value3;
			Complex re = asComplex();
			// The 1-based start is truncated toward zero. String.indexOf treats a negative start
			// as 0 and a start past the end as no match. Example: "a" in "banana" from 3 gives 4.
			int i = arg1.value.indexOf(arg2.value, (int) arg3.re -1);//indexOf is zero based
			re.set(i +1);
			return re;
		}
		storeResult();
		return BlankFormula.INSTANCE;
	}

}
