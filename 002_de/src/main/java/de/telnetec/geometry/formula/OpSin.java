package de.telnetec.geometry.formula;

import de.telnetec.math.Complex;

public class OpSin extends OpCFunct {
  public OpSin(CindyScriptCompiler dispatcher) {
    super(dispatcher);
  }

  /**
   * Stores the complex sine of arg into erg.
   */
  void fun(Complex erg, Complex arg) {
    erg.sin(arg);
  }
}
