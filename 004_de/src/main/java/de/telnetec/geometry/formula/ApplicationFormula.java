/*
 * Evaluates to a new ApplicationElement around Application.getInstance(), so each call gives a
 * fresh wrapper over the same instance.
 */
package de.telnetec.geometry.formula;

import de.telnetec.Application;
import de.telnetec.math.Expression;

public class ApplicationFormula
  extends FormulaOperator
{
  public ApplicationFormula(CindyScriptCompiler compiler)
  {
    super(compiler);
  }
  
  public final Expression evaluate()
  {
    return new ApplicationElement(this, Application.getInstance());
  }
}
