/*
 * Compares its two arguments, each evaluated through evaluateAndVal, with FormulaHelper.equal and
 * returns a Bool. If either argument is missing, it returns Nada.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Bool;
import de.telnetec.math.FormulaValue;
import de.telnetec.math.Nada;

public class OpEqEval extends Term {

  public OpEqEval(CindyScriptCompiler dispatcher) {
    super(dispatcher);
  }

  public FormulaValue evaluate() {
    if (argus[0].isNull() || argus[1].isNull())
      return Nada.INSTANCE;
    FormulaValue left = evaluateAndVal(argus[0]);
    FormulaValue right = evaluateAndVal(argus[1]);
    Bool bVal = createBoolVal();
    bVal.b = FormulaHelper.equal(left, right);
    return bVal;
  }
}
