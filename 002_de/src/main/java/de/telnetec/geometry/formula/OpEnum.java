/*
 * Builds the list of integers from start to end inclusive, using the truncated real parts. For
 * example, 2.7 and 5.2 give [2,3,4,5]. An end below the start gives an empty list, and non-numbers
 * give Nada with no mismatch report.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Complex;
import de.telnetec.math.FormulaValue;
import de.telnetec.math.Nada;

public class OpEnum extends Term {

  public OpEnum(CindyScriptCompiler dispatcher) {
    super(dispatcher);
  }

  public FormulaValue evaluate() {
    if (argus[0].isNull() || argus[1].isNull())
      return Nada.INSTANCE;
    FormulaValue startValue = argus[0].evaluate();
    FormulaValue endValue = argus[1].evaluate();
    if (startValue.getType() == COMPLEX && endValue.getType() == COMPLEX) {
      CEnum vVal = createListVal();
      int start = (int) ((Complex) startValue).real();
      int end = (int) ((Complex) endValue).real();
      if (end >= start) {
        for (int i = start; i <= end; i++)
          vVal.add(new Complex(i));
      }
      return vVal;
    }
    return Nada.INSTANCE;
  }
}
