/*
 * Evaluates to a new VisageElement around the graph algorithm taken from the context's ports.
 * describe ignores the formatter and returns the formula's own asString text.
 */
package de.telnetec.geometry.formula;

import de.telnetec.geometry.GeometryFormatter;
import de.telnetec.math.Expression;

public class VisageFormula
  extends FormulaOperator
{
  public VisageFormula(CindyScriptCompiler compiler)
  {
    super(compiler);
  }
  
  public final Expression evaluate()
  {
    return new VisageElement(this, this.context.getPorts().getGraphAlgorithm());
  }
  
  public final String describe(GeometryFormatter formatter)
  {
    return asString();
  }
}
