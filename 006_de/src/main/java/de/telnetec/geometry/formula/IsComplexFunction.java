/*
 * Script function iscomplex(x): true exactly when the value's type code is 2. That includes real
 * numbers, which isreal also reads as type 2.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Bool;
import de.telnetec.math.MathValue;

@CindyScriptFunction(name = "iscomplex", arity = 1)
public class IsComplexFunction extends BoolFunction
{
  public IsComplexFunction(CindyScriptCompiler c)
  {
    super(c);
  }


  @Override
  final void test(Bool b, MathValue mv)
  {
    if (mv.getType() == 2)
    {
      b.value = true;
    }
    else
    {
      b.value = false;
    }
  }
}
