/*
 * Returns the negation of FormulaHelper.almostEquals as a new Bool. If either argument term is
 * null, neither argument is evaluated and the result is Nada rather than a Bool.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Bool;
import de.telnetec.math.FormulaValue;
import de.telnetec.math.Nada;

public class OpAlmostNe extends Term{

    public OpAlmostNe(CindyScriptCompiler dispatcher){ super(dispatcher); }


    @Override
    public FormulaValue evaluate()  {
		if (argus[0].isNull() || argus[1].isNull()) {
			return Nada.INSTANCE;
		} else {
			FormulaValue first = argus[0].evaluate();
			FormulaValue second = argus[1].evaluate();

			Bool bVal = createBoolVal();
			bVal.assign(!FormulaHelper.almostEquals(first, second));

			return bVal;

		}
	}

}
