/*
 * Script function isline(x): true for a type-11 value that is a PGLine; false for any other value.
 */
package de.telnetec.geometry.formula;

import de.telnetec.geometry.PGLine;
import de.telnetec.math.Bool;
import de.telnetec.math.MathValue;

@CindyScriptFunction(name = "isline", arity = 1)
public class IsLineFunction extends BoolFunction
{
  public IsLineFunction(CindyScriptCompiler c)
  {
    super(c);
  }


  @Override
  final void test(Bool b, MathValue mv)
  {
    if (mv.getType() == 11
      && mv instanceof PGLine)
    {
      b.value = true;
    }
    else
    {
      b.value = false;
    }
  }
}
