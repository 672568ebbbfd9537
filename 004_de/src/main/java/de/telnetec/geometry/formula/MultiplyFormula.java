/*
 * Complex multiplication step for AbstractComplexOp: apply multiplies target in place by factor.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Complex;

public class MultiplyFormula
  extends AbstractComplexOp
{
  public MultiplyFormula(CindyScriptCompiler compiler)
  {
    super(compiler);
  }
  
  final void apply(Complex target, Complex factor)
  {
    target.mul(factor);
  }
}
