/*
 * Script function isodd(x): true for a real x where (x - 1) / 2 is whole. For example, 3 gives 1
 * and -1 gives -1, both odd, while 2 gives 0.5.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Bool;
import de.telnetec.math.Complex;
import de.telnetec.math.MathValue;

@CindyScriptFunction(name = "isodd", arity = 1)
public class IsOddFunction extends BoolFunction
{
  public IsOddFunction(CindyScriptCompiler c)
  {
    super(c);
  }


  @Override
  final void test(Bool b, MathValue mv)
  {
    if (mv.getType() == 2)
    {
      Complex c = (Complex) mv;
      b.value = c.isReal()
        && Math.floor((c.real - 1) / 2) == (c.real - 1) / 2;
    }
    else
    {
      b.value = false;
    }
  }
}
