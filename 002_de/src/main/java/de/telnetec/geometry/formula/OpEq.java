/*
 * Compares its two arguments with FormulaHelper.equal and returns a Bool. Each argument is
 * evaluated directly, not through evaluateAndVal. If either argument is missing, it returns Nada.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Bool;
import de.telnetec.math.FormulaValue;
import de.telnetec.math.Nada;

public class OpEq extends Term {

  public OpEq(CindyScriptCompiler dispatcher) {
    super(dispatcher);
  }

  public FormulaValue evaluate() {
    if (argus[0].isNull() || argus[1].isNull())
      return Nada.INSTANCE;
    FormulaValue left = argus[0].evaluate();
    FormulaValue right = argus[1].evaluate();
    Bool bVal = createBoolVal();
    bVal.b = FormulaHelper.equal(left, right);
    return bVal;
  }
}
