/*
 * Returns a new empty list value on each evaluation.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.FormulaValue;

public class OpEmptyList extends Term {

  public OpEmptyList(CindyScriptCompiler dispatcher) {
    super(dispatcher);
  }

  public FormulaValue evaluate() {
    return createListVal();
  }
}
