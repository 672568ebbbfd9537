/*
 * Script function isgeometric(x): true exactly when the value has type code 11. The other
 * functions here cast values of that code to geometric element classes.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Bool;
import de.telnetec.math.MathValue;

@CindyScriptFunction(name = "isgeometric", arity = 1)
public class IsGeometricFunction extends BoolFunction
{
  public IsGeometricFunction(CindyScriptCompiler c)
  {
    super(c);
  }


  @Override
  final void test(Bool b, MathValue mv)
  {
    if (mv.getType() == 11)
    {
      b.value = true;
    }
    else
    {
      b.value = false;
    }
  }
}
