/*
 * Script function iscircle(x): true only for a geometric value that is a PGConic with its circle
 * flag set; false for everything else.
 */
package de.telnetec.geometry.formula;

import de.telnetec.geometry.PGConic;
import de.telnetec.math.Bool;
import de.telnetec.math.MathValue;

@CindyScriptFunction(name = "iscircle", arity = 1)
public class IsCircleFunction extends BoolFunction
{
  public IsCircleFunction(CindyScriptCompiler c)
  {
    super(c);
  }


  @Override
  final void test(Bool b, MathValue mv)
  {
    if (mv.getType() == 11
      && mv instanceof PGConic && ((PGConic) mv).circle)
    {
      b.value = true;
    }
    else
    {
      b.value = false;
    }
  }
}
