/*
 * Returns the screen resolution from the dispatcher's ports as a Complex number.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Complex;
import de.telnetec.math.FormulaValue;

public class OpEuclideanResolution extends Term {

  public OpEuclideanResolution(CindyScriptCompiler csc) {
    super(csc);
  }

  @Override
  public FormulaValue evaluate() {
    return new Complex(csc.getDispatcher().ports.getScreenResolution());
  }
}
