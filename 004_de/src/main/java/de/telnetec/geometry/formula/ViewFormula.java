/*
 * Evaluates to a new ViewElement around the ports controller of the current context on every call.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Expression;

public class ViewFormula
  extends FormulaOperator
{
  public ViewFormula(CindyScriptCompiler compiler)
  {
    super(compiler);
  }
  
  public final Expression evaluate()
  {
    return new ViewElement(this, this.context.getPorts());
  }
}
