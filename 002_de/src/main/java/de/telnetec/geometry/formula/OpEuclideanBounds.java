/*
 * Returns the screen bounds reported by the dispatcher's ports.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.FormulaValue;

public class OpEuclideanBounds extends Term {

  public OpEuclideanBounds(CindyScriptCompiler csc) {
    super(csc);
  }
  
  @Override
  public FormulaValue evaluate() {
    return csc.getDispatcher().ports.getScreenBounds();
  }
}
