/*
 * Script function isconic(x): true for a type-11 value that is a PGConic. Circles therefore count
 * as conics too.
 */
package de.telnetec.geometry.formula;

import de.telnetec.geometry.PGConic;
import de.telnetec.math.Bool;
import de.telnetec.math.MathValue;

@CindyScriptFunction(name = "isconic", arity = 1)
public class IsConicFunction extends BoolFunction
{
  public IsConicFunction(CindyScriptCompiler c)
  {
    super(c);
  }


  @Override
  final void test(Bool b, MathValue mv)
  {
    if (mv.getType() == 11
      && mv instanceof PGConic)
    {
      b.value = true;
    }
    else
    {
      b.value = false;
    }
  }
}
