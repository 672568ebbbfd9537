package de.telnetec.geometry.formula;

import de.telnetec.math.FormulaValue;
import de.telnetec.math.Nada;

/**
 * The concat operator. Evaluating it yields no value.
 */
public class OpConcat extends Term
{
  public OpConcat(CindyScriptCompiler dispatcher) {
    super(dispatcher);
  }

  /**
   * Operands are never evaluated, so none of their side effects run.
   */
  public FormulaValue evaluate() {
    return Nada.INSTANCE;
  }
}
