/*
 * Supplies cosine to the OpCFunct base by writing cos(arg) into the result object erg.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Complex;

public class OpCos extends OpCFunct {
  public OpCos(CindyScriptCompiler dispatcher) {
    super(dispatcher);
  }

  void fun(Complex erg, Complex arg) {
    erg.cos(arg);
  }
}
