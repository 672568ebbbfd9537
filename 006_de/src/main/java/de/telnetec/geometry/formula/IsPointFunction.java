/*
 * Script function ispoint(x): true for a type-11 value that is a PGPoint, including points
 * carrying a Mass or Sun animation; false otherwise.
 */
package de.telnetec.geometry.formula;

import de.telnetec.geometry.PGPoint;
import de.telnetec.math.Bool;
import de.telnetec.math.MathValue;

@CindyScriptFunction(name = "ispoint", arity = 1)
public class IsPointFunction extends BoolFunction
{
  public IsPointFunction(CindyScriptCompiler c)
  {
    super(c);
  }


  @Override
  final void test(Bool b, MathValue mv)
  {
    if (mv.getType() == 11
      && mv instanceof PGPoint)
    {
      b.value = true;
    }
    else
    {
      b.value = false;
    }
  }
}
