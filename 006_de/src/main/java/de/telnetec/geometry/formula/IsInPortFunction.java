/*
 * Script function isinport(x): for a type-11 value, the cast to PGElement is followed by reading
 * its inPort flag. Every other value yields false.
 */
package de.telnetec.geometry.formula;

import de.telnetec.geometry.PGElement;
import de.telnetec.math.Bool;
import de.telnetec.math.MathValue;

@CindyScriptFunction(name = "isinport", arity = 1)
public class IsInPortFunction extends BoolFunction
{
  public IsInPortFunction(CindyScriptCompiler c)
  {
    super(c);
  }


  @Override
  final void test(Bool b, MathValue mv)
  {
    if (mv.getType() == 11
      && ((PGElement) mv).inPort)
    {
      b.value = true;
    }
    else
    {
      b.value = false;
    }
  }
}
