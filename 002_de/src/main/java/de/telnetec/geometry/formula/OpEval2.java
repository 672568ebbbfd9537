/*
 * Evaluates its argument, keeps the result in the field val and returns it; a missing argument
 * gives Nada.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.FormulaValue;
import de.telnetec.math.Nada;

public class OpEval2 extends Term {

  public OpEval2(CindyScriptCompiler dispatcher) {
    super(dispatcher);
  }

  FormulaValue val;

  public FormulaValue evaluate() {
    if (argus[0].isNull())
      return Nada.INSTANCE;
    val = argus[0].evaluate();
    return val;
  }
}
