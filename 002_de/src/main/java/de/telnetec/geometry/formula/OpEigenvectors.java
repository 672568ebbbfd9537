/*
 * Converts its argument to a list, treated as a matrix, and returns its eigenvectors. A missing
 * argument gives Nada, and a value that is not a list reports a type mismatch unless it is Nada.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.FormulaValue;
import de.telnetec.math.Nada;

public class OpEigenvectors extends Term {

  public OpEigenvectors(CindyScriptCompiler dispatcher) {
    super(dispatcher);
  }

  public FormulaValue evaluate() {
    if (argus[0].isNull())
      return Nada.INSTANCE;
    FormulaValue value = argus[0].evaluate().asEnum();
    if (value != null && value.getType() == ENUM) {
      CEnum enumeration = (CEnum) value;
      return enumeration.eigenvectors();
    }
    typeMismatchIfNoNada();
    return Nada.INSTANCE;
  }
}
