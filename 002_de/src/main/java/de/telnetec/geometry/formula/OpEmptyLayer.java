/*
 * Selects the layer numbered by the truncated real part of its argument, so 2.9 selects layer 2.
 * It clears the draw buffer fetched after the switch and returns the number.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Complex;
import de.telnetec.math.FormulaValue;
import de.telnetec.math.Nada;

public class OpEmptyLayer extends Term {

  public OpEmptyLayer(CindyScriptCompiler dispatcher) {
    super(dispatcher);
  }

  public FormulaValue evaluate() {
    FormulaValue value = argus[0].evaluate();
    if (value.getType() == COMPLEX) {
      Complex layer = (Complex) value;
      csc.setLayer((int) layer.real);
      csc.getDrawbuffer().clear();
      return layer;
    }
    typeMismatchIfNoNada();
    return Nada.INSTANCE;
  }
}
