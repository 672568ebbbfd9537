package de.telnetec.geometry.formula;

import de.telnetec.math.Complex;

public class OpExp extends OpCFunct {

  public OpExp(CindyScriptCompiler dispatcher) {
    super(dispatcher);

  }

  /**
   * Stores the complex exponential of v1 in the result cVal.
   */
  void fun(Complex cVal, Complex v1) {
    cVal.exp(v1);
  }
}
